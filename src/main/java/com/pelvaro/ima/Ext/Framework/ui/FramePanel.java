package com.pelvaro.ima.Ext.Framework.ui;

import javax.swing.JPanel;

/** A panel of a framework dialog: double-buffered and opaque as the two flags say. */
public class FramePanel extends JPanel {
    public FramePanel(boolean doubleBuffered, boolean opaque) {
        super(doubleBuffered);
        setOpaque(opaque);
    }
}
