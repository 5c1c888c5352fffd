package com.pelvaro.ima.Ext.Widgets.panels;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Holds a scroll pane whose text shows on the panel's own background (no white box); with
 * border false the scroll pane has no border either.
 */
public class TransparentPanel extends JPanel {
    private final JScrollPane pane;

    public TransparentPanel(JScrollPane pane, boolean border) {
        super(new BorderLayout());
        this.pane = pane;
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);
        if (!border)
            pane.setBorder(BorderFactory.createEmptyBorder());
        add(pane, BorderLayout.CENTER);
    }

    /** Makes the text shown in the scroll pane transparent. */
    public void attach(JTextComponent text) { text.setOpaque(false); }
}
