/*
 * When focus leaves, a weeks spinner value at or below 1 is set to 1, so 0 or -3 becomes 1. Values
 * above 1 are kept, and gaining focus does nothing.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class MinValueFocusListener implements FocusListener
{
    private final RebootScheduleView view;

    MinValueFocusListener (RebootScheduleView view)
    {
        this.view = view;
    }

    public void focusGained (FocusEvent e)
    {
    }

    public void focusLost (FocusEvent e)
    {
        if(RebootScheduleView.getWeeksSpinner(view).getIntValue () <= 1)
            RebootScheduleView.getWeeksSpinner(view).setIntValue (1);
    }
}
