/*
 * Routes completed asynchronous billing reports back to the document that asked for them. A
 * document registers itself under a request id. One shared instance, installed as the message
 * handler, reads each completion message, ignores those from other sessions, and hands the result
 * to the matching document on the Swing thread. Waiting documents sit in a Vector of PendingReport
 * entries matched by request id alone, and an entry is removed when its completion is delivered.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import java.util.Vector;

import javax.swing.SwingUtilities;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataRecord;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.LongHolder;
import com.pelvaro.ima.Ext.Framework.messaging.MessageDispatcher;
import com.pelvaro.ima.Ext.Framework.messaging.MessageHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

public class AsyncBillingReportManager {
    /**
     * Created eagerly; registerReportHandler installs this same object as the handler, so the
     * completions it reads look up the entries that register adds.
     */
    private static AsyncBillingReportManager instance = new AsyncBillingReportManager();
    private Vector pendingReports = new Vector();

    private AsyncBillingReportManager() {
    }

    public static void register(BillingDocument doc, int requestId) {
        instance.pendingReports.add(new PendingReport(doc, requestId));
    }

    /**
     * Searches with a probe PendingReport that has no document, since PendingReport equality
     * compares only the request id. The first entry with that id is removed and its document
     * returned, or null when nothing is waiting, so a second completion for the same id finds
     * nothing unless the id was registered again.
     */
    private BillingDocument takePending(int requestId) {
        PendingReport pending = new PendingReport(requestId);
        int idx = pendingReports.indexOf(pending);

        if (idx > -1) {
            pending = (PendingReport) instance.pendingReports.remove(idx);

            return pending.getDocument();
        } else {
            return null;
        }
    }

    /**
     * Uses the same service and function pair that sendReportRequest sends, and calls
     * handleReportCompleted by name.
     */
    public static void registerReportHandler(MessageDispatcher manager) {
        manager.addHandler(MessageHandler.create((short) 4096,
                58, AsyncBillingReportManager.instance, "handleReportCompleted"));
    }

    public static void sendReportRequest() {
        Messages.sendMessage((short) 4096,
                (short) 58);
    }

    public void handleReportCompleted(ImaMessage msg) {
        Vector reportData = new Vector();
        Vector columnNames = new Vector();
        IntHolder sid = new IntHolder();
        IntHolder requestId = new IntHolder();
        ImaResult result;
        LongHolder timestamp = new LongHolder();

        // A message that runs out of data ends in ArrayIndexOutOfBoundsException, which is
        // swallowed, so nothing is delivered and the pending entry stays registered.
        try {
            result = msg.readResult();
            sid.read(msg);

            // Completions from another client session are dropped before anything else is read.
            if (sid.value != SessionIds.getSessionId())
                return;

            requestId.read(msg);
            timestamp.read(msg);

            msg.readStrings(columnNames);

            int nbrRows = msg.readInt();
            reportData.clear();
            for (int i = 0; i < nbrRows; i++) {
                // Each row entry starts with its byte length; after the record is read, rowLen - 8
                // bytes are skipped, so a length of 20 skips 12.
                int rowLen = msg.readInt();
                DataRecord row = msg.readRecord();
                // Skip whatever remains of the row entry
                msg.skipBytes(rowLen - 8);
                reportData.add(row);
            }

            deliver(result, reportData, columnNames, sid.value, requestId.value, timestamp.value);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * Hands the completion to the document waiting for it, on the Swing thread (after the
     * acknowledgement that registered the document, which arrived first).
     */
    private void deliver(final ImaResult result, final Vector reportData, final Vector columnNames, final int sid,
                         final int requestId, final long timestamp) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A null here matches neither instanceof test, so a completion with no waiting
                // document does nothing.
                BillingDocument doc = takePending(requestId);
                if (doc instanceof BillByCostCentreDocument) {
                    ((BillByCostCentreDocument) doc).processReportReply(result, reportData, reportIds(reportData), 0, reportData.size(), timestamp);
                } else if (doc instanceof BillByNtDomainDocument) {
                    ((BillByNtDomainDocument) doc).processReportReply(result, reportData, columnNames, sid, requestId, timestamp);
                }
            }
        });
    }

    /** The report ids of the rows of a report by cost centre (a row's id as a string). */
    private static Vector reportIds(Vector rows) {
        Vector ids = new Vector();
        for (int i = 0; i < rows.size(); i++)
            ids.add(String.valueOf(((DataRecord) rows.get(i)).getId()));
        return ids;
    }

    private void notifyReportResult(ImaResult rc, Vector rows, Vector columnNames, int sessionId, int requestId, long generationTime) {
    }

    public String toString() {
        return "AsyncBillingReportManager: ";
    }
}
