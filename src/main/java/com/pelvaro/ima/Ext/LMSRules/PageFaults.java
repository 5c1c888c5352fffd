package com.pelvaro.ima.Ext.LMSRules;

import java.util.Vector;

/**
 * This class represents the data model portion of the page 
 * faults rule.  The gui lives on the PageFaultsPanel.
 */
public class PageFaults extends ContextSwitches
{
    
    /**
     * The defaults of 2000 high and 0 low pass validate, since high is greater than low.
     */
    public PageFaults()
    {
       
        name = "PageFaults";
        type = 4;

        // set defaults
        highThreshold = 2000;
        lowThreshold = 0;
    }


    public String getPanelClassName()
    {
        return "com.pelvaro.ima.Ext.LMSRules.PageFaultsPanel";
    }

    public Object validate( Vector msgs )
    {
        Object errCtrl = null;
        
        // The first failing check wins, so each call adds at most one message and returns one
        // control.
        if ( highThreshold < 0 )
        {
            errCtrl = panel.lookup("High");
            msgs.addElement(localize("PAGEFAULTRANGEERROR"));
        }
        else if( highThreshold <= lowThreshold )
        {
            errCtrl = panel.lookup("High");
            msgs.addElement(localize("THRESHOLDERR"));
        }
        else if( lowThreshold < 0)
        {
            errCtrl = panel.lookup("Low");
            msgs.addElement(localize("PAGEFAULTRANGEERROR"));
        }
        
        return errCtrl;
    }
}// end_class
