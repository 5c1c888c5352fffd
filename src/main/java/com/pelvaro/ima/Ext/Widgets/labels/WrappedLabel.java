package com.pelvaro.ima.Ext.Widgets.labels;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label whose plain text wraps at word boundaries over several lines. It takes the labels'
 * font unless useDefaultFont is set false before a font of its own is given.
 */
public class WrappedLabel extends JTextArea {
    public boolean useDefaultFont = true;

    public WrappedLabel() { this(""); }

    public WrappedLabel(String text) {
        super(text);
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        updateUI();
    }

    public void updateUI() {
        super.updateUI();
        if (useDefaultFont)
            setFont(UIManager.getFont("Label.font"));
    }
}
