/*
 * On every interval combo action, resets the weeks spinner to 1 and the days spinner to 0. The
 * interval controls are enabled only when the first entry is selected. In that branch they are
 * enabled before the reset; in the other they are disabled after it.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener
{
    private final RebootScheduleView view;

    ComboSelectionListener (RebootScheduleView view)
    {
        this.view = view;
    }

    public void actionPerformed (ActionEvent e)
    {
        if(RebootScheduleView.getIntervalCombo(view).getSelectedIndex() == 0)
        {
            view.setIntervalEnabled (true);
            RebootScheduleView.getWeeksSpinner(view).setIntValue (1);
                RebootScheduleView.getDaysSpinner(view).setIntValue(0);
        }
        else
        {
            RebootScheduleView.getWeeksSpinner(view).setIntValue (1);
            RebootScheduleView.getDaysSpinner(view).setIntValue(0);
            view.setIntervalEnabled (false);
        }
    }
}
