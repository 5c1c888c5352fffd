/*
 * Keeps row objects in a Vector and fires the matching insert, delete or data-changed event after
 * each change.
 */
package com.pelvaro.ima.Ext.Widgets.table;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** The row objects of an ObjectTable; the one column holds each row object's toString(). */
public class ObjectTableModel extends AbstractTableModel {
    private final Vector rows = new Vector();

    public void addRow(Object row) {
        rows.addElement(row);
        // The new row is always the last index, e.g. size 4 gives rows 3 to 3.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void addRows(Vector more) {
        // An empty batch fires nothing.
        if (more.isEmpty())
            return;
        rows.addAll(more);
        // E.g. 3 rows plus 2 more fire the inserted range 3 to 4.
        fireTableRowsInserted(rows.size() - more.size(), rows.size() - 1);
    }

    public void removeRow(Object row) {
        // Finds the first row equal to row; it must be present, because removeElementAt(-1)
        // throws.
        int i = rows.indexOf(row);
        rows.removeElementAt(i);
        fireTableRowsDeleted(i, i);
    }

    public Object getRowObject(int row) { return rows.elementAt(row); }

    public void clear() {
        rows.removeAllElements();
        fireTableDataChanged();
    }

    public int getRowCount() { return rows.size(); }
    public int getColumnCount() { return 1; }
    public Object getValueAt(int row, int column) { return rows.elementAt(row).toString(); }
}
