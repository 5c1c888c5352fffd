package com.pelvaro.ima.Ext.LMSRules;

import java.util.Vector;

/**
 * This class is used to model Disk Operations rule. This rule defines user
 * defined disk operation thresholds for both start of high and end of low
 * disk operation states.
 */
public class DiskOps extends ContextSwitches
{
    
    public DiskOps()
    {        
        // Only the name, id and default thresholds differ from ContextSwitches.
        name = "DiskOps";
        type = 8;
    
        // set default high/low thresholds
        highThreshold = 100;
        lowThreshold = 0;
    } 

    public String getPanelClassName()
    {
        return "com.pelvaro.ima.Ext.LMSRules.DiskOpsPanel";
    }
    
   /**
    * Returns the control to focus when a check fails, or null when both thresholds are valid.
    */
   public Object validate(Vector msgs)
   {
        Object errCtrl = null;
    
        // Checks run in order and stop at the first failure, so at most one message and one
        // control come back per call.
        if ( highThreshold < 0 )
        {
            errCtrl = panel.lookup("High");
            msgs.addElement(localize("DISKOPSRANGEERROR"));
        }
        else if( highThreshold <= lowThreshold )
        {
            errCtrl = panel.lookup("High");
            msgs.addElement(localize("THRESHOLDERR"));
        }
        else if( lowThreshold < 0)
        {
            errCtrl = panel.lookup("Low");
            msgs.addElement(localize("DISKOPSRANGEERROR"));
        }
    
        return errCtrl;
    }   
}
