/*
 * Draws a text cell like the default renderer, but greys it out whenever the given board component
 * is disabled.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a text cell of a light board. */
public class TextRenderer extends DefaultTableCellRenderer {
    private final Component board;

    public TextRenderer(Component board) {
        this.board = board;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        // The same label is returned for every cell, so the enabled state is set again on each
        // call.
        setEnabled(board.isEnabled());
        return this;
    }
}
