/*
 * When the status box is checked, enables the date and time controls, and the interval controls
 * too, but only if the interval combo shows its first entry. Unchecking disables both groups,
 * whatever the combo shows.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScheduleToggleListener implements ActionListener
{
    private final RebootScheduleView view;

    ScheduleToggleListener (RebootScheduleView view)
    {
        this.view = view;
    }

    public void actionPerformed (ActionEvent e)
    {
        if (RebootScheduleView.getStatusCheckBox(view).isSelected ())
        {
            view.setDateTimeEnabled (true);
            // When another combo entry is selected, the interval controls are left as they are
            // rather than disabled.
            if(RebootScheduleView.getIntervalCombo(view).getSelectedIndex() == 0)
                view.setIntervalEnabled (true);
        }
        else
        {
            view.setDateTimeEnabled (false);
            view.setIntervalEnabled (false);
        }
    }
}
