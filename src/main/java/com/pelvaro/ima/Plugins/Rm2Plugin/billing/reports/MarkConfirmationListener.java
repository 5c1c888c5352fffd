/*
 * Confirms before marking reports in a MarkReportDialog. On a Yes answer the selected reports are
 * marked, the Mark button is disabled and the document is saved.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;

import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

/**
 * Asks the user to confirm marking the reports and marks them on confirmation.
 */

class MarkConfirmationListener implements ActionListener {
    private final MarkReportDialog dialog;

    MarkConfirmationListener(MarkReportDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        int response = MessageBox.getInstance()
                .showConfirmDialog(dialog, Messages.getString("BILLING_MARK_CONFIRMATION_MSG"),
                        Messages.getString("BILLING_MARK_CONFIRMATION_TITLE"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE);

        // 0 is JOptionPane.YES_OPTION; any other answer changes nothing.
        if (response == 0) {
            MarkReportDialog.getReportList(dialog).markSelected();
            MarkReportDialog.getMarkButton(dialog).setEnabled(false);
            // Saving comes after marking, so the saved state includes the new marks.
            MarkReportDialog.getDocument(dialog).save();
        }
    }
}
