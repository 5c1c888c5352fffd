/*
 * Wraps a JSpinner over a SpinnerNumberModel that steps by 1 and has no bounds until setMinimum
 * and setMaximum are called. finishSetup then sets the width of the editor's text field to the
 * stored column count. getValue commits the typed text before it reads the model, so a number that
 * was typed but not yet confirmed is still returned.
 */
package com.pelvaro.ima.Ext.Framework.ui.controls;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A whole-number spinner of a given column width. */
public class SpinnerWrapper extends ControlWrapper {
    private final SpinnerNumberModel model;
    /**
     * This is kept only for finishSetup, which runs after construction.
     */
    private final int columns;

    public SpinnerWrapper(int value, int columns, Component owner) {
        // Null bounds leave the range open in both directions until setMinimum and setMaximum set
        // them.
        this(new SpinnerNumberModel(Integer.valueOf(value), null, null, Integer.valueOf(1)), columns);
    }

    private SpinnerWrapper(SpinnerNumberModel model, int columns) {
        // The model is shared with the spinner, so changes through setValue or the bounds show in
        // the editor.
        super(new JSpinner(model));
        this.model = model;
        this.columns = columns;
    }

    public void setMinimum(int minimum) { model.setMinimum(Integer.valueOf(minimum)); }
    public void setMaximum(int maximum) { model.setMaximum(Integer.valueOf(maximum)); }

    /** Sizes the editor once the range is set. */
    public void finishSetup() {
        ((JSpinner.DefaultEditor) ((JSpinner) getComponent()).getEditor()).getTextField().setColumns(columns);
    }

    public void setValue(int value) { model.setValue(Integer.valueOf(value)); }
    /** The typed text, committed first (an unparseable text keeps the last value). */
    public int getValue() {
        try { ((JSpinner) getComponent()).commitEdit(); } catch (ParseException e) { }
        return model.getNumber().intValue();
    }

    /**
     * Moves the focus to the editor's text field rather than to the spinner, so typing goes
     * straight in. The cast holds because a spinner on a SpinnerNumberModel gets a NumberEditor,
     * which is a DefaultEditor.
     */
    public void focus() {
        ((JSpinner.DefaultEditor) ((JSpinner) getComponent()).getEditor()).getTextField().requestFocusInWindow();
    }
}
