package com.pelvaro.ima.Ext.Widgets.numeric;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

/** A field for a whole number between min and max; input outside them is not taken. */
public class NumberField extends JFormattedTextField {
    public NumberField(int value, int columns, NumberFormat format, int min, int max) {
        super(formatter(format, min, max));
        setColumns(columns);
        setIntValue(value);
    }

    private static NumberFormatter formatter(NumberFormat format, int min, int max) {
        NumberFormatter f = new NumberFormatter(format);
        f.setValueClass(Integer.class);
        f.setMinimum(Integer.valueOf(min));
        f.setMaximum(Integer.valueOf(max));
        return f;
    }

    /** The number shown (an edit in progress counts once it is a number in range). */
    public int getIntValue() {
        try {
            commitEdit();
        } catch (ParseException e) {
            // the last valid number stays
        }
        Object v = getValue();
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public void setIntValue(int value) { setValue(Integer.valueOf(value)); }
}
