package com.pelvaro.ima.Ext.Widgets.grid;

/**
 * A row of a GridTable. A row class hides getColumnNames with its own headings, which the table
 * reads from the class; getCellValue gives the value of each column.
 */
public abstract class GridRow {
    public static String[] getColumnNames() { return new String[0]; }

    public abstract Object getCellValue(int colNum);
}
