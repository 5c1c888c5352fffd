/*
 * Keeps a ReportListPanel's Remove button enabled only while an entry in its selected list is
 * selected; with no selection getSelectedIndex is -1.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OtherListSelectionEnabler implements ListSelectionListener {
    private final ReportListPanel panel;

    OtherListSelectionEnabler(ReportListPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        ReportListPanel.getRemoveButton(panel).setEnabled(
                ReportListPanel.getSelectedList(panel).getSelectedIndex() >= 0);
    }

}
