/*
 * Wraps a JTextField made by the constructor; setText and getText cast the stored component back
 * and pass the text through.
 */
package com.pelvaro.ima.Ext.Framework.ui.controls;

import java.awt.Component;

import javax.swing.JTextField;

/** A one-line text field. */
public class TextFieldWrapper extends ControlWrapper {
    public TextFieldWrapper(Component owner) { super(new JTextField()); }

    public void setText(String text) { ((JTextField) getComponent()).setText(text); }
    public String getText() { return ((JTextField) getComponent()).getText(); }
}
