package com.pelvaro.ima.Ext.Framework.DataTypes;

import java.util.Vector;

/** A row of a billing report: for a report by cost centre, one cost centre's totals. */
public class BillingRecord extends DataRecord {
    public BillingRecord(int id, Vector fields) { super(id, fields); }
}
