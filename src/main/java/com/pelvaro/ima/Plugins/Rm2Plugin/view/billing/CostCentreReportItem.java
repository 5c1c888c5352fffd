package com.pelvaro.ima.Plugins.Rm2Plugin.view.billing;

import com.pelvaro.ima.Ext.Framework.DataTypes.BillingRecord;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

/** One cost centre's report in a mark dialog (titled by the dialog): its totals, its report id, whether it is marked. */
public class CostCentreReportItem {
    private final BillingRecord record;
    private final String id;
    private boolean marked;

    public CostCentreReportItem(BillingRecord record, int costCentreId, String title, String id) {
        this.record = record;
        this.id = id;
    }

    public BillingRecord getRecord() { return record; }
    public String getId() { return id; }
    public boolean isMarked() { return marked; }
    public void setMarked(boolean marked) { this.marked = marked; }

    /** The record's fields, and whether the report is marked. */
    public String toString() {
        String text = record.getFields().toString();
        return text.substring(1, text.length() - 1) + (marked ? " " + Messages.getString("BILLING_REPORT_MARKED") : "");
    }
}
