package com.pelvaro.ima.Plugins.Rm2Plugin.controls;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A duration: a number and its unit (0 seconds, 1 minutes, 2 hours, 3 days, 4 weeks), or the
 * unlimited unit, which takes no number. Unit names are the plug-in's strings DURATION_UNIT_<unit>.
 */
public class DurationInput extends JPanel {
    public static final int WEEKS = 4;

    private final JSpinner number = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
    private final JComboBox unitChooser = new JComboBox();
    private final int unlimitedUnit;

    /** Offers the units from smallestUnit to weeks, and unlimitedUnit when allowUnlimited. */
    public DurationInput(int smallestUnit, int unlimitedUnit, boolean allowUnlimited) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        this.unlimitedUnit = unlimitedUnit;
        for (int unit = smallestUnit; unit <= WEEKS; unit++)
            unitChooser.addItem(new Unit(unit));
        if (allowUnlimited)
            unitChooser.addItem(new Unit(unlimitedUnit));
        unitChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { number.setEnabled(getUnit() != DurationInput.this.unlimitedUnit); }
        });
        add(number);
        add(unitChooser);
    }

    public int getUnit() { return ((Unit) unitChooser.getSelectedItem()).unit; }

    public int getValue() { return ((Number) number.getValue()).intValue(); }

    public void setValue(int value, int unit) {
        number.setValue(Integer.valueOf(value));
        for (int i = 0; i < unitChooser.getItemCount(); i++)
            if (((Unit) unitChooser.getItemAt(i)).unit == unit)
                unitChooser.setSelectedIndex(i);
    }

    /** The duration as shown: the number and the unit, or the unlimited unit's name alone. */
    public String getText() {
        String unit = unitChooser.getSelectedItem().toString();
        return getUnit() == unlimitedUnit ? unit : getValue() + " " + unit;
    }

    private static class Unit {
        final int unit;

        Unit(int unit) { this.unit = unit; }

        public String toString() { return Messages.getString("DURATION_UNIT_" + unit); }
    }
}
