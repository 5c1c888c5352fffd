package com.pelvaro.ima.Ext.Framework.ui.controls;

import java.awt.Component;

import javax.swing.JCheckBox;

/** A check box; its text is part of the box, so its label and extra parts are the box itself. */
public class CheckWrapper extends ControlWrapper {
    public CheckWrapper(Component owner, int style) { super(new JCheckBox()); }

    private JCheckBox box() { return (JCheckBox) getComponent(); }

    public void setText(String text) { box().setText(text); }
    public void setSelected(boolean selected) { box().setSelected(selected); }
    public boolean isChecked() { return box().isSelected(); }
    public Component getLabelComponent() { return box(); }
    public Component getExtraComponent() { return box(); }
}
