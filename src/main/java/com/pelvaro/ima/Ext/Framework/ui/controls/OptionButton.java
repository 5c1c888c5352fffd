/*
 * Wraps a JRadioButton made by the constructor and passes its text and selection through to it.
 */
package com.pelvaro.ima.Ext.Framework.ui.controls;

import java.awt.Component;

import javax.swing.JRadioButton;

/** A radio option. */
public class OptionButton extends ControlWrapper {
    public OptionButton(Component owner, int style) { super(new JRadioButton()); }

    /**
     * The cast holds because the constructor always stores a JRadioButton.
     */
    private JRadioButton button() { return (JRadioButton) getComponent(); }

    public void setText(String text) { button().setText(text); }
    public void setSelected(boolean selected) { button().setSelected(selected); }
    public boolean isSelected() { return button().isSelected(); }

    /** Selects this option. */
    public void activate() { button().setSelected(true); }
}
