/*
 * When focus leaves, a days spinner value of 0 is written back as 0. Any other value is left as
 * entered, and gaining focus does nothing.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ZeroValueFocusListener implements FocusListener
{
    private final RebootScheduleView view;

    ZeroValueFocusListener (RebootScheduleView view)
    {
        this.view = view;
    }

    public void focusGained (FocusEvent e)
    {
    }

    public void focusLost (FocusEvent e)
    {
        if(RebootScheduleView.getDaysSpinner(view).getIntValue() == 0)
            RebootScheduleView.getDaysSpinner(view).setIntValue(0);
    }
}
