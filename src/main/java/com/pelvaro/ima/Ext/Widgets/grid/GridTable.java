package com.pelvaro.ima.Ext.Widgets.grid;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of GridRows of one row class: the headings come from the row class's static
 * getColumnNames(), the cells from each row's getCellValue. A column's class is that of its
 * value in the first row, so the renderers set per class apply.
 */
public class GridTable extends JTable {
    private final String[] columns;
    private Vector rows = new Vector();

    public GridTable(Class rowClass) {
        try {
            columns = (String[]) rowClass.getMethod("getColumnNames").invoke(null);
        } catch (Exception e) {
            throw new IllegalArgumentException("No column names in " + rowClass);
        }
        setModel(new AbstractTableModel() {
            public int getRowCount() { return rows.size(); }
            public int getColumnCount() { return columns.length; }
            public String getColumnName(int column) { return columns[column]; }
            public Object getValueAt(int row, int column) { return getRow(row).getCellValue(column); }
            public Class getColumnClass(int column) {
                Object value = rows.isEmpty() ? null : getValueAt(0, column);
                return value == null ? Object.class : value.getClass();
            }
        });
    }

    public GridRow getRow(int row) { return (GridRow) rows.get(row); }

    /** Shows these rows (GridRows) in place of the ones before. */
    public void setRows(Vector newRows) {
        rows = new Vector(newRows);
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    public void clearRows() { setRows(new Vector()); }
}
