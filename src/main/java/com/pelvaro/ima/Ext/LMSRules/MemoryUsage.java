package com.pelvaro.ima.Ext.LMSRules;

import java.util.Vector;

/**
 * This rule defines high and low watermarks that are used as triggers of
 * Load Manager state.
 */
public class MemoryUsage extends CPUUtil
{
    /**
     * Thresholds and defaults come from CPUUtil. Only the name and id change here.
     */
    public MemoryUsage()
    {
      name = "MemoryUsage";
      type = 3;
    }

    public String getPanelClassName()
    {
        return "com.pelvaro.ima.Ext.LMSRules.MemoryUsagePanel";
    }
    
    
    /**
     * Validate the contents of the GUI assuming values have been copied
     * from GUI already.  We expect here that the rule values have fallen
     * within 0-10000.
     */
    public Object validate(Vector msgs)
    {
       Object errCtrl = null;
    
       // The high range is checked first. The order and low-range checks run only for a high
       // within 0 to 10000.
       if( (highThreshold <= 10000) && (highThreshold >= 0) )
       {
           if( highThreshold <= lowThreshold )
           {
              errCtrl = panel.lookup("High");
              msgs.addElement(localize("THRESHOLDERR"));
           }
           else if( (lowThreshold > 10000) || (lowThreshold < 0) )
           {
              errCtrl = panel.lookup("Low");
              msgs.addElement( localize("MEMUTILRANGEERROR") );
           }
       }
       else
       {
           errCtrl = panel.lookup("High");
           msgs.addElement(localize("MEMUTILRANGEERROR"));
        }
    
        return errCtrl;
    }  
}
