/*
 * Sends the marked items of a report list to the farm and waits for the replies. registerHandlers
 * creates the BillingService and routes message 13 to handleMarkReportReply; save sends one
 * markReport per marked item with the report sequence and counts each accepted send as an open
 * request. The views update once the last reply is handled.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.BillingService;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ReportDataList;
import com.pelvaro.ima.Plugins.Rm2Plugin.view.billing.CostCentreReportItem;

/** The reports of one mark dialog: save sends the marked ones to the farm (marked as billed). */
public class MarkReportDocument extends BaseDocument {
    private final ReportDataList data;
    private final long sequence;
    private BillingService service;

    MarkReportDocument(FrameworkContext context, ReportDataList data, long sequence) {
        super(context);
        this.data = data;
        this.sequence = sequence;
    }

    protected void registerHandlers() {
        service = new BillingService(Messages.getConnection());
        // save and the reply handler both use this service, so it has to be set before either
        // runs.
        registerHandler(service.getServiceId(), 13, "handleMarkReportReply");
    }

    void save() {
        for (int i = 0; i < data.size(); i++) {
            CostCentreReportItem item = (CostCentreReportItem) data.get(i);
            if (!item.isMarked())
                continue;
            // Example: three marked items with two accepted sends leave two open requests; the
            // refused one only shows an error.
            ImaResult result = service.markReport(this, item.getId(), sequence);
            if (result.succeeded())
                startRequest();
            else
                MessageBox.getInstance().showError(Messages.getString("BILLING_MARK_ERR"), result.code);
        }
    }

    public void handleMarkReportReply(ImaMessage reply) {
        ImaResult result = service.MarkReport_R(reply);
        if (result.failed())
            MessageBox.getInstance().showError(Messages.getString("BILLING_MARK_ERR"), result.code);
        // updateViews runs only when the open requests fall to zero, so views refresh once after
        // the last reply, failed or not.
        if (finishRequest() == 0)
            updateViews();
    }

    /** Shows the reports again. */
    void reload() { updateViews(); }
}
