package com.pelvaro.ima.Plugins.Rm2Plugin.view.billing;

import com.pelvaro.ima.Ext.Framework.DataTypes.BillingRecord;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre.CostCentreDocument;

import java.util.Collections;
import java.util.Vector;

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

    /** The record's fields (the Summary Database Users cost centre by its name, not its stored key), and whether the report is marked. */
    public String toString() {
        Vector fields = new Vector(record.getFields());
        Collections.replaceAll(fields, CostCentreDocument.sdbUsersCostCentreKey, Messages.getString("BILLING_SDB_USERS_COST_CENTER_NAME"));
        String text = fields.toString();
        return text.substring(1, text.length() - 1) + (marked ? " " + Messages.getString("BILLING_REPORT_MARKED") : "");
    }
}
