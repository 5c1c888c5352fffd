/*
 * Action listener that enables the owner's dependentControl only when the Integer chosen in its
 * intervalSelector is non-zero; an empty selection leaves the control unchanged.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableOnNonZeroListener implements ActionListener {
    private final SchedulePanel owner;

    EnableOnNonZeroListener(SchedulePanel owner_) {
	owner = owner_;
    }

    public void actionPerformed(ActionEvent e) {
	Integer selectedValue = (Integer) owner.intervalSelector
		.getSelectedItem();
	if (selectedValue != null) {
	    owner.dependentControl.setEnabled(selectedValue.intValue() != 0);
	}
    }
}
