/*
 * Button action that adds the chosen available entries to a ReportListPanel's selected list, then
 * enables OK only when that list holds at least one entry.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    private final ReportListPanel panel;

    RefreshActionListener(ReportListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        ReportListPanel.addSelectedItems(panel);
        ReportListPanel.getOwner(panel).setOkEnabled(
                (ReportListPanel.getSelectedModel(panel).getSize() > 0));
    }

}
