package com.pelvaro.ima.Ext.Widgets.plaf;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/** A check box look that shows a disabled box's text as readable as an enabled one's. */
public class PolicyCheckBoxUI extends BasicCheckBoxUI {
    protected void paintText(Graphics g, AbstractButton b, java.awt.Rectangle textRect, String text) {
        boolean enabled = b.getModel().isEnabled();
        b.getModel().setEnabled(true);
        super.paintText(g, b, textRect, text);
        b.getModel().setEnabled(enabled);
    }
}
