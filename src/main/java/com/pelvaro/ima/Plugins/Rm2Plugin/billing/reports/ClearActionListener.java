/*
 * Button action that removes the chosen entries from a ReportListPanel's selected list and then
 * updates its buttons.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener {
    private final ReportListPanel panel;

    ClearActionListener(ReportListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        ReportListPanel.removeSelectedItems(panel);
        ReportListPanel.getRemoveButton(panel).setEnabled(false);
        // Removal leaves no selection, so Remove is disabled; OK stays enabled only while at least
        // one entry remains.
        ReportListPanel.getOwner(panel).setOkEnabled(
                (ReportListPanel.getSelectedModel(panel).getSize() > 0));
    }

}
