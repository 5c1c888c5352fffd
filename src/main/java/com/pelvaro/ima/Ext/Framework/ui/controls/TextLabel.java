package com.pelvaro.ima.Ext.Framework.ui.controls;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

/** A caption of a view's control, or (applyValueStyle) a value shown as plain text. */
public class TextLabel extends JLabel {
    public TextLabel(Component owner) { }

    /** Shows a changed text or mnemonic. */
    public void refresh() {
        revalidate();
        repaint();
    }

    public void applyValueStyle() { setFont(getFont().deriveFont(Font.PLAIN)); }
}
