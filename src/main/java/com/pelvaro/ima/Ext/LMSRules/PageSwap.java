/*
 * Defines a rule that reuses the ContextSwitches base with its own name, type code 6 and default
 * thresholds of 100 and 0. It opens PageSwapPanel as its editor and requires both thresholds to be
 * non-negative, with high above low.
 */
package com.pelvaro.ima.Ext.LMSRules;

import java.util.Vector;

public class PageSwap extends ContextSwitches {
	public PageSwap() {
		name          = "PageSwap";
		type          = 6;
		highThreshold = 100;
		lowThreshold  = 0;
	}

	/* (non-Javadoc)
     * overrides com.pelvaro.ima.Ext.LMSRules.RuleBase#getPanelClassName()
     */
    public String getPanelClassName() {
        return "com.pelvaro.ima.Ext.LMSRules.PageSwapPanel";
    }
    
	/* (non-Javadoc)
     * @see com.pelvaro.ima.Ext.LMSRules.RuleBase#validate(java.util.Vector)
     */
    public Object validate(Vector errorMessages) {
        Object component = null;

        // The checks run in this order and stop at the first failure, so only one message is
        // added. For example, high 50 and low 50 reports THRESHOLDERR against "High". When a check
        // fails, panel must already be set by createPanel.
        if (highThreshold < 0) {
            component = panel.lookup("High");
            errorMessages.addElement(RuleBase.localize("PAGESWAPSRANGEERROR"));
        } else if (highThreshold <= lowThreshold) {
            component = panel.lookup("High");
            errorMessages.addElement(RuleBase.localize("THRESHOLDERR"));
        } else if (lowThreshold < 0) {
            component = panel.lookup("Low");
            errorMessages.addElement(RuleBase.localize("PAGESWAPSRANGEERROR"));
        }

        return component;
    }
}
