/*
 * Reads the selected report from a BillingReportWindow and builds a BillingDetailDialog for it,
 * passing the document's fee profiles too when fee profiles are supported.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import com.pelvaro.ima.Plugins.Rm2Plugin.features.FeatureSupport;

/**
 * Opens the detail dialog for the selected report.
 */

class OpenReportActionListener implements ActionListener {
    private final BillingReportWindow dialog;

    public OpenReportActionListener(BillingReportWindow dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        Vector report = BillingReportWindow.getSelectedReport(dialog);

        // An empty selection opens nothing.
        if (report.size() > 0) {
            if (FeatureSupport.isFeeProfileSupported()) {
                new BillingDetailDialog(report,
                        BillingReportWindow.getDocument(dialog).getProfiles());
            } else {
                new BillingDetailDialog(report);
            }
        }
    }

}
