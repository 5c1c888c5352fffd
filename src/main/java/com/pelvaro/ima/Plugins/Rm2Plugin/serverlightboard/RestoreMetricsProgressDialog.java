/*
 * Shows progress while waiting up to about thirty seconds for a restore-metrics reply. It steps
 * once per second until the shared EventReplyStatus reports a reply, the wait is interrupted, or
 * time runs out. It then queues RestoreMetricsResultNotifier on the Swing event thread, which
 * reads the cancelled flag and the reply through the static accessors.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Plugins.Rm2Plugin.ui.progress.ProgressTask;

import javax.swing.SwingUtilities;

class RestoreMetricsProgressDialog extends ProgressTask
{
    private final ServerLightBoard owner;
    private boolean cancelled;
    private EventReplyStatus reply;

    RestoreMetricsProgressDialog(ServerLightBoard owner, EventReplyStatus reply)
    {
        super("RM_SERVER_LB_RESTORE_METRICS_PROGRESS_TITLE", "RM_SERVER_LB_RESTORE_METRICS_PROGRESS_TEXT", false, true);
        this.owner = owner;
        this.cancelled = false;
        this.reply = reply;
        // 0 to 29 gives 30 positions, one for each pass of the loop in run.
        setRange(0, 30 - 1);
        start();
    }

    public void run()
    {
        for (int i = 0; i < 30 && !cancelled && !reply.isReplied(); ++i)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                // An interrupt counts as cancellation; step still runs for this pass, and the loop
                // test then stops the loop.
                cancelled = true;
            }
            step();
        }
        finish();
        SwingUtilities.invokeLater(new RestoreMetricsResultNotifier(this));
        close();
    }

    static boolean isCancelled(RestoreMetricsProgressDialog dialog)
    {
        return dialog.cancelled;
    }

    static EventReplyStatus getReply(RestoreMetricsProgressDialog dialog)
    {
        return dialog.reply;
    }
}
