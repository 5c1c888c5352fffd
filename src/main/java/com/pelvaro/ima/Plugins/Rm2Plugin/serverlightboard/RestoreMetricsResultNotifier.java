/*
 * Runs on the Swing event thread after a restore-metrics wait ends and chooses at most one message
 * from the dialog's outcome. It checks cancellation first, then a missing reply or a timeout code,
 * then a failure status; a successful reply shows nothing.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Plugins.Rm2Plugin.PluginConstants;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import javax.swing.JOptionPane;

class RestoreMetricsResultNotifier implements Runnable
{
    private final RestoreMetricsProgressDialog dialog;

    RestoreMetricsResultNotifier(RestoreMetricsProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    public void run()
    {
        // Cancellation wins over every other outcome. The timeout test comes before isFailure, so
        // a reply carrying IMA_RESULT_TIMEOUT gets the timeout warning whatever isFailure returns
        // for it, and a wait that ended with no reply is reported the same way.
        if (RestoreMetricsProgressDialog.isCancelled(dialog))
        {
            // Operation cancelled
            MessageBox.getInstance().showMessage(Messages.getString("RM_SERVER_LB_RESTORE_METRICS_PROGRESS_CANCELLED"), Messages.getString("RM_SERVER_LB_RESTORE_METRICS_PROGRESS_TITLE"), JOptionPane.WARNING_MESSAGE);
        }
        else if (!RestoreMetricsProgressDialog.getReply(dialog).isReplied() || RestoreMetricsProgressDialog.getReply(dialog).getStatus().code == ImaResult.IMA_RESULT_TIMEOUT)
        {
            // Write timed out
            MessageBox.getInstance().showMessage(Messages.getString("RM_SERVER_LB_RESTORE_METRICS_WRITE_TIMEOUT"), Messages.getString("RM_SERVER_LB_RESTORE_METRICS_PROGRESS_TITLE"), JOptionPane.WARNING_MESSAGE);
        }
        else if (RestoreMetricsProgressDialog.getReply(dialog).getStatus().isFailure())
        {
            // Write failed
            MessageBox.getInstance().showError(Messages.getString("RM_SERVER_LB_RESTORE_METRICS_UNABLE_TO_WRITE"), PluginConstants.RESTORE_METRICS_ERROR);
        }
    }
}
