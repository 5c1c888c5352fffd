/*
 * Edits a FeeSettings through a two-column form of labelled fields. setSettings copies a settings
 * object into the spinners and text fields, and getSettings builds a new one from what they hold.
 * The five charge spinners follow the UsageCharges index order (time, quantity, occurrence, day,
 * month), so a charge moved in one place must move in the others.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The fee dialog's page of the profile-wide settings: the time, quantity, occurrence, day and
 * month charges, the three slabs, the currency symbol, the time units' name and the trailer.
 */
class FeeSettingsPage extends JPanel {
    final JSpinner[] charges = new JSpinner[5];
    final JSpinner[] slabs = new JSpinner[3];
    final JTextField currency = new JTextField(4);
    final JTextField timeUnits = new JTextField(12);
    final JTextField trailer = new JTextField(30);

    FeeSettingsPage() {
        // Zero rows means as many rows as needed; with two columns, each row() call fills one
        // line, with the label on the left and the field on the right.
        super(new GridLayout(0, 2, 6, 4));
        String[] chargeKeys = {"BILLING_FP_TIME_CHARGE", "BILLING_FP_QUANTITY_CHARGE", "BILLING_FP_OCCURRENCE_CHARGE",
                "BILLING_FP_DAY_CHARGE", "BILLING_FP_MONTH_CHARGE"};
        // Charges are long values from 0 to Long.MAX_VALUE in steps of 1; the Long bounds keep the
        // model's values Long.
        for (int i = 0; i < charges.length; i++)
            row(chargeKeys[i], charges[i] = new JSpinner(new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0),
                    Long.valueOf(Long.MAX_VALUE), Long.valueOf(1))));
        // The slab labels run from BILLING_FP_SLAB_1 to BILLING_FP_SLAB_3, so the key is built
        // from the index plus one.
        for (int i = 0; i < slabs.length; i++)
            row("BILLING_FP_SLAB_" + (i + 1), slabs[i] = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1)));
        row("BILLING_FP_CURRENCY", currency);
        row("BILLING_FP_TIME_UNITS", timeUnits);
        row("BILLING_FP_TRAILER", trailer);
    }

    private void row(String key, JComponent field) {
        JLabel label = new JLabel(Messages.getString(key));
        // Links the label to its field, which is what lets assistive tools and label mnemonics
        // reach the field.
        label.setLabelFor(field);
        add(label);
        add(field);
    }

    void setSettings(FeeSettings s) {
        long[] values = {s.getTimeCharge(), s.getQuantityCharge(), s.getOccurrenceCharge(), s.getDayCharge(), s.getMonthCharge()};
        for (int i = 0; i < charges.length; i++)
            charges[i].setValue(Long.valueOf(values[i]));
        slabs[0].setValue(Integer.valueOf(s.getFirstSlab()));
        slabs[1].setValue(Integer.valueOf(s.getSecondSlab()));
        slabs[2].setValue(Integer.valueOf(s.getThirdSlab()));
        currency.setText(s.getCurrencySymbol());
        timeUnits.setText(s.getTimeUnitsName());
        trailer.setText(s.getTrailer());
    }

    FeeSettings getSettings() {
        return new FeeSettings(slab(0), slab(1), slab(2), currency.getText(), timeUnits.getText(), trailer.getText(),
                new UsageCharges(charge(0), charge(1), charge(2), charge(3), charge(4)));
    }

    /**
     * Reads through Number, so either a Long or an Integer value converts.
     */
    private long charge(int i) { return ((Number) charges[i].getValue()).longValue(); }

    private int slab(int i) { return ((Number) slabs[i].getValue()).intValue(); }
}
