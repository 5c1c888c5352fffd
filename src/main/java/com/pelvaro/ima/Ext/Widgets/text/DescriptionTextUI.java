package com.pelvaro.ima.Ext.Widgets.text;

import java.awt.Graphics;

import javax.swing.plaf.basic.BasicTextAreaUI;

/** The look of a description text: no background of its own, the text on its container's colour. */
public class DescriptionTextUI extends BasicTextAreaUI {
    protected void paintBackground(Graphics g) { }
}
