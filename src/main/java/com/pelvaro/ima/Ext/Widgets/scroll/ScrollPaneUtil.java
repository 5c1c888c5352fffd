package com.pelvaro.ima.Ext.Widgets.scroll;

import javax.swing.JScrollPane;

/** The console's settings for a scroll pane. */
public class ScrollPaneUtil {
    private ScrollPaneUtil() { }

    /** Scrolls by a line of text (16 pixels) per step. */
    public static void configure(JScrollPane pane) {
        pane.getVerticalScrollBar().setUnitIncrement(16);
        pane.getHorizontalScrollBar().setUnitIncrement(16);
    }
}
