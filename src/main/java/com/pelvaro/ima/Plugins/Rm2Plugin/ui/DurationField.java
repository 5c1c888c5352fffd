/*
 * Pairs a resource-text label with a DurationInput for a duration kept in ticks of 100 ns.
 * setDuration shows the duration in whole weeks or days, and getDuration converts it back, with 0
 * shown as unit 7. setLabelFor lets the label's mnemonic move focus to the input.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.ui;

import com.pelvaro.ima.Ext.Framework.Tools.ResourceText;
import com.pelvaro.ima.Plugins.Rm2Plugin.controls.DurationInput;

import javax.swing.JLabel;

class DurationField {
    static final long TICKS_PER_SECOND = 10000000;

    static final long TICKS_PER_DAY = 24 * 3600 * TICKS_PER_SECOND;

    static final long TICKS_PER_WEEK = 7 * TICKS_PER_DAY;

    JLabel label;

    DurationInput durationInput;

    private final PurgeSettingsPanel owner;

    DurationField(PurgeSettingsPanel owner_, String labelId) {
	owner = owner_;

	label = new JLabel(ResourceText.getString(labelId));
	durationInput = new DurationInput(3, 7, true);
	ResourceText.setMnemonic(label, labelId);

	label.setLabelFor(durationInput);
    }

    /* Unit 7 stands for an unlimited duration */
    boolean isInfinite() {
	return durationInput.getUnit() == 7;
    }

    String getText() {
	return durationInput.getText();
    }

    /* Durations are in ticks; whole weeks are shown in unit 4, else days in unit 3 */
    void setDuration(long duration) {
	if (duration == 0) {
	    durationInput.setValue(0, 7);
	} else {
	    int days = (int) Math.max(1, duration / TICKS_PER_DAY); // under one day shows as 1 day
	    // Example: 14 days of ticks give 14 days, a multiple of 7, so the input shows 2 weeks; 10
	    // days stay 10 in unit 3.
	    if (days % 7 == 0) {
		int weeks = days / 7;
		durationInput.setValue(weeks, DurationInput.WEEKS);
	    } else {
		durationInput.setValue(days, 3);
	    }
	}
    }

    /**
     * Any unit other than 3 or WEEKS, including 7, gives 0, so an unlimited value round-trips
     * through setDuration.
     */
    long getDuration() {
	if (durationInput.getUnit() == 3) {
	    return durationInput.getValue() * TICKS_PER_DAY;
	}
	if (durationInput.getUnit() == DurationInput.WEEKS) {
	    return durationInput.getValue() * TICKS_PER_WEEK;
	}
	return 0;
    }
}
