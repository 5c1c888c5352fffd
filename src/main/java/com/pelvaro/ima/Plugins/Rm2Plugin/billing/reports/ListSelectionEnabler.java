/*
 * Keeps a ReportListPanel's Add button enabled only while an entry in its available list is
 * selected; getSelectedIndex returns -1 when none is.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionEnabler implements ListSelectionListener {
    private final ReportListPanel panel;

    ListSelectionEnabler(ReportListPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        ReportListPanel.getAddButton(panel).setEnabled(
                ReportListPanel.getAvailableList(panel).getSelectedIndex() >= 0);
    }

}
