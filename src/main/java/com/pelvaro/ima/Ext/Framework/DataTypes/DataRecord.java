package com.pelvaro.ima.Ext.Framework.DataTypes;

import java.util.Vector;

/** A row of a report from the farm: its id and its fields (strings, in the order of the report's columns). */
public class DataRecord {
    private final int id;
    private final Vector fields;

    public DataRecord(int id, Vector fields) {
        this.id = id;
        this.fields = fields;
    }

    public int getId() { return id; }

    public Vector getFields() { return fields; }

    public String toString() { return fields.toString(); }
}
