/*
 * Wraps an ObjectTableModel: counts and values are read from the inner model, and each inner
 * change is fired again as this model's own event.
 */
package com.pelvaro.ima.Ext.Widgets.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/** The table model an ObjectTable shows: passes its inner ObjectTableModel's rows and changes on. */
public class WrapperTableModel extends AbstractTableModel {
    private final ObjectTableModel inner;

    public WrapperTableModel(ObjectTableModel inner) {
        this.inner = inner;
        inner.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // The new event has this model as its source and copies the row range, column and
                // type, so the table's listeners see this model change.
                fireTableChanged(new TableModelEvent(WrapperTableModel.this, e.getFirstRow(), e.getLastRow(),
                        e.getColumn(), e.getType()));
            }
        });
    }

    public ObjectTableModel getInnerModel() { return inner; }

    public int getRowCount() { return inner.getRowCount(); }
    public int getColumnCount() { return inner.getColumnCount(); }
    public Object getValueAt(int row, int column) { return inner.getValueAt(row, column); }
}
