/*
 * Draws every cell it is given with one shared 0–100 progress meter, labelled with the percent and
 * greyed out while the board is disabled.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Shows a measured value (m) as a meter. */
public class StateRenderer implements TableCellRenderer {
    private final JProgressBar meter = new JProgressBar(0, 100);
    private final LightBoard board;

    public StateRenderer(LightBoard board) {
        this.board = board;
        meter.setStringPainted(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        // A value that is not an m, null included, shows as 0 %. The meter's model clamps values
        // outside 0–100 but the label does not, so 120 shows a full bar reading "120 %".
        int percent = value instanceof m ? ((m) value).getPercent() : 0;
        meter.setValue(percent);
        meter.setString(percent + " %");
        meter.setEnabled(board.isEnabled());
        return meter;
    }
}
