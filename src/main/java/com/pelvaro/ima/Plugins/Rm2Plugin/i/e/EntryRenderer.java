/*
 * Renders a table cell as a small coloured circle with no text. The colour comes from the state of
 * the cell's value, and the enabled look comes from the board the renderer draws for.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows an entry (n) as a light: green normal, yellow warning, red alert, grey unknown. */
public class EntryRenderer extends DefaultTableCellRenderer {
    private static final Color[] LIGHTS = {Color.GREEN.darker(), Color.YELLOW, Color.RED};

    private final Component board;

    public EntryRenderer(Component board) {
        this.board = board;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        // Passes no text, so the cell shows only the icon while still taking the table's selection
        // and focus colours.
        super.getTableCellRendererComponent(table, "", selected, focus, row, column);
        int state = value instanceof n ? ((n) value).getState() : -1;
        // States 0, 1 and 2 pick green, yellow and red; any other state, such as 3 or the -1 given
        // to a value of another class, is grey.
        final Color light = state >= 0 && state < LIGHTS.length ? LIGHTS[state] : Color.GRAY;
        setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(light);
                // An 11-pixel circle whose outline covers 12 pixels, matching the icon's size.
                g.fillOval(x, y, 11, 11);
                g.setColor(Color.DARK_GRAY);
                g.drawOval(x, y, 11, 11);
            }
            public int getIconWidth() { return 12; }
            public int getIconHeight() { return 12; }
        });
        setEnabled(board.isEnabled());
        return this;
    }
}
