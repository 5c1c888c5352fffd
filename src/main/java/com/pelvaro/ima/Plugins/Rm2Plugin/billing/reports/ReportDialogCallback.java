/*
 * Dialog listener for a MarkReportDialog. A disable request turns off its report list and a
 * refresh request reloads its document, while load and unload do nothing.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import com.pelvaro.ima.Ext.Framework.interfaces.DialogListener;

class ReportDialogCallback implements DialogListener {
    private final MarkReportDialog dialog;

    ReportDialogCallback(MarkReportDialog dialog) {
        this.dialog = dialog;
    }

    public void onLoad(String dialogName) {
    }

    public void onUnload(String dialogName) {
    }

    public void disableOk(String dialogName) {
        MarkReportDialog.getReportList(dialog).setEnabled(false);
    }

    public void refreshDialog(String dialogName) {
        MarkReportDialog.getDocument(dialog).reload();
    }
}
