package com.pelvaro.ima.Ext.Widgets.table;

import javax.swing.JTable;

/** A table whose rows are objects of a row class, each showing its toString() in the one column. */
public class ObjectTable extends JTable {
    public ObjectTable(Class rowClass) {
        super(new WrapperTableModel(new ObjectTableModel()));
    }
}
