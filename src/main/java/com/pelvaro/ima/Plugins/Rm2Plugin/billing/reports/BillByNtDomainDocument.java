/*
 * Runs the billing report by NT domain. It keeps the chosen domains, date range and filter, sends
 * a report request to the farm server, and turns the reply into a shown report or an error. Which
 * request is sent depends on fee profile support and the server version, and replies under three
 * function codes all arrive at handleDomainReportReply. A code 32 reply only acknowledges the
 * request: the document is then registered with AsyncBillingReportManager, whose later completion
 * calls processReportReply on the Swing thread. Each successful send is followed by startRequest
 * and each reply by finishRequest, and a failed reply may resend. When fee profiles are supported,
 * load also fetches the profile names that getProfiles exposes.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.LongHolder;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.interfaces.TabbedReport;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.FeeManagementService;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.criteria.ReportCriteria;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CurrencySettings;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileInfo;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.FarmConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.features.FeatureSupport;

/**
 * Document class that generates billing reports by NT domain.
 */

public class BillByNtDomainDocument extends BillingDocument
        implements TabbedReport {
    /**
     * Replaced by a copy on each setReportParameters call; an empty vector makes sendReport do
     * nothing.
     */
    private Vector selectedDomains = new Vector();
    /**
     * These Calendar objects are kept and only their time is overwritten, so a caller's calendar
     * is never held here.
     */
    private Calendar startDate = Calendar.getInstance();
    private Calendar endDate = Calendar.getInstance();
    private String filter = "";
    /**
     * Filled by handleGetFeeProfileNamesReply and returned live by getProfiles.
     */
    private Vector feeProfiles = new Vector();

    private long reportTime;

    public BillByNtDomainDocument(FrameworkContext context, BillingReportWindow window) {
        super(context, window);
    }

    protected void setBusy(boolean value) {
        ((BillingReportWindow) parent).setBusy(value);
    }

    protected void onGenerationFinished() {
        ((BillingReportWindow) parent).stopWaiting();
    }

    /**
     * Starts a new report. It copies the domains and dates into this document's own objects, so
     * later changes by the caller don't reach a retry, then sends with checkSession true.
     */
    public void setReportParameters(Calendar startDate, Calendar endDate, Vector selDomains, String filter) {
        selectedDomains = new Vector(selDomains);
        this.startDate.setTime(startDate.getTime());
        this.endDate.setTime(endDate.getTime());
        this.filter = filter;
        sendReport(true);
    }

    /**
     * Sends one report request and waits only if the send succeeded. requestId and selectionCount
     * are reset on every call, retries included. Without fee profile support, the plain domain
     * report is used and the filter is not sent.
     */
    private void sendReport(boolean checkSession) {
        // The id is the current time in whole seconds, so two sends within the same second get the
        // same id.
        requestId = SessionIds.currentTimeSeconds();
        selectionCount = 1;

        // With no domain selected nothing is sent and onGenerationFinished is not called.
        if (selectedDomains.size() > 0) {
            // When not connected, the generation is ended first so the window stops waiting, then
            // the not-connected message is shown.
            if (!FarmConnection.isConnected()) {
                onGenerationFinished();

                FarmConnection.showNotConnected(parent);
            } else {
                ReportCriteria itemData = new ReportCriteria(selectedDomains);
                ImaResult result;

                if (FeatureSupport.isFeeProfileSupported()) {
                    // When the server lacks cost centre support, a version error is shown. The
                    // result is set to ACCESS_DENIED, the one code the check after the branches
                    // passes over.
                    if (!supportsCostCentres()) {
                        onGenerationFinished();
                        result = new ImaResult(ImaResult.IMA_RESULT_ACCESS_DENIED);
                        MessageBox.getInstance()
                                .showError(parent, Messages.getString("BILLING_DCS_VER_ERR"), result.code);
                    } else if (supportsVersionTwo()) {
                        // The locale country is sent only when checkSession is true. Retries from
                        // processReportReply send an empty string. The currency symbol is sent
                        // only when options.isOptionSet(2).
                        result = service.generateExtendedDomainReport(this,
                                FarmConnection.getServer(),
                                options.getValue(),
                                checkSession,
                                filter,
                                SessionIds.getSessionId(),
                                requestId,
                                Messages.getUserName(),
                                checkSession ? Locale.getDefault().getCountry() : "",
                                (options.isOptionSet(2)) ? CurrencySettings.getSymbol() : "",
                                calendarToFields(startDate),
                                calendarToFields(endDate),
                                Messages.getTimeZoneName(),
                                Messages.getDateFormat(),
                                Messages.getString("BILLING_BY_NTDOMAIN_REPORT_TITLE"),
                                itemData.getUserNames(), itemData.getGroupNames(), itemData.getDomainNames(),
                                itemData.getServerNames(), itemData.getApplicationNames(), itemData.getClientNames());
                    } else {
                        // Used when supportsVersionTwo is false, with the same arguments as the
                        // extended request.
                        result = service.generateAsyncDomainReport(this,
                                FarmConnection.getServer(),
                                options.getValue(),
                                checkSession,
                                filter,
                                SessionIds.getSessionId(),
                                requestId,
                                Messages.getUserName(),
                                checkSession ? Locale.getDefault().getCountry() : "",
                                (options.isOptionSet(2)) ? CurrencySettings.getSymbol() : "",
                                calendarToFields(startDate),
                                calendarToFields(endDate),
                                Messages.getTimeZoneName(),
                                Messages.getDateFormat(),
                                Messages.getString("BILLING_BY_NTDOMAIN_REPORT_TITLE"),
                                itemData.getUserNames(), itemData.getGroupNames(), itemData.getDomainNames(),
                                itemData.getServerNames(), itemData.getApplicationNames(), itemData.getClientNames());
                    }
                } else {
                    // This request takes no filter argument. The six item name lists follow in the
                    // same order in every branch.
                    result = service.generateDomainReport(this,
                            FarmConnection.getServer(),
                            options.getValue(),
                            checkSession,
                            SessionIds.getSessionId(),
                            requestId,
                            Messages.getUserName(),
                            checkSession ? Locale.getDefault().getCountry() : "",
                            (options.isOptionSet(2)) ? CurrencySettings.getSymbol() : "",
                            calendarToFields(startDate),
                            calendarToFields(endDate),
                            Messages.getTimeZoneName(),
                            Messages.getDateFormat(),
                            Messages.getString("BILLING_BY_NTDOMAIN_REPORT_TITLE"),
                            itemData.getUserNames(),
                            itemData.getGroupNames(),
                            itemData.getDomainNames(),
                            itemData.getServerNames(),
                            itemData.getApplicationNames(),
                            itemData.getClientNames());
                }

                // Only a successful send starts a wait; a send that failed ends the generation and
                // says so (the version branch above has already told its own error).
                if (result.succeeded()) {
                    // Balanced by the finishRequest that handleDomainReportReply calls for every
                    // reply.
                    startRequest();
                } else if (result.code != ImaResult.IMA_RESULT_ACCESS_DENIED) {
                    onGenerationFinished();
                    FarmConnection.showNotConnected(parent);
                }
            }
        }
    }

    /**
     * Parses the reply according to its function code, then ends the outstanding request before
     * acting on the result, so finishRequest runs once per reply on every path.
     */
    public void handleDomainReportReply(ImaMessage msg) {
        Vector bills = new Vector();
        Vector columnNames = new Vector();
        IntHolder sid = new IntHolder();
        IntHolder requestId = new IntHolder();
        LongHolder timestamp = new LongHolder();
        ImaResult rc;
        int code;

        // Masking with 0x7FFF clears the top bit of the 16-bit function number, so 0x800B and
        // 0x000B both give 11.
        code = msg.getFunctionNumber() & 0x7FFF;
        if (code == 11) {
            // This parse is not given the timestamp holder, so the LongHolder's initial value is
            // passed on.
            rc = service.GenerateBillingReportByDomain_R(msg, bills, columnNames, sid, requestId);
        } else if (code == 28) {
            rc = service.parseAsyncDomainReportReply(msg, bills, columnNames, sid, requestId, timestamp);
        } else if (code == 32) {
            // Code 32 carries only the request id. On success this document waits in
            // AsyncBillingReportManager and the rows arrive later through processReportReply. On
            // failure it falls through, with empty rows, to the error handling.
            rc = service.parseExtendedReportReply(msg, requestId);

            if (rc.succeeded()) {
                AsyncBillingReportManager.register(this, requestId.value);
                finishRequest();
                return;
            }
        } else {
            // An unexpected function code is reported as BAD_PARAM through the normal error path.
            rc = new ImaResult(ImaResult.IMA_RESULT_BAD_PARAM);
        }

        finishRequest();
        processReportReply(rc, bills, columnNames, sid.value, requestId.value, timestamp.value);
    }

    /**
     * Called from handleDomainReportReply and, for acknowledged requests, from
     * AsyncBillingReportManager on the Swing thread; sid, requestId and time come from the reply.
     */
    public void processReportReply(ImaResult result, Vector bills, Vector columnNames, int sid, int requestId, long time) {
        if (result.succeeded()) {
            onGenerationFinished();
            showReport(bills, columnNames, sid, requestId,
                    Messages.getString("BILLING_REPORT_BY_NTDOMAIN_DLG_TITLE"), time);
        } else {
            // Busy is switched off while the error is handled and switched back on afterwards,
            // whatever handleBillingError returns.
            setBusy(false);

            // A timeout cancels the outstanding report before the error is handled. On a timeout
            // that is not retried, onGenerationFinished is not called from here.
            if (result.code == result.IMA_RESULT_TIMEOUT) {
                cancelReport();
            }

            boolean retry = handleBillingError(result);
            setBusy(true);
            if (retry) {
                // A retry resends with checkSession false, so it sends an empty locale country and
                // takes a new request id.
                sendReport(false);
            } else {
                if (result.code != result.IMA_RESULT_TIMEOUT) {
                    onGenerationFinished();
                }
            }
        }
    }

    /** Shows the report's rows under their column names in the NT-domain report window. */
    private void showReport(Vector bills, Vector columnNames, int sid, int requestId, String title, long time) {
        ((BillingReportWindow) parent).showReport(bills, columnNames, title);
    }

    public void clearTabs() {
    }

    public Vector getTabs() {
        return null;
    }

    public void updateTabs(
            Vector tabs, boolean compareSelected, boolean comparePopupEnabled) {
    }

    public void handleMessage(ImaMessage req) {
    }

    public Collection getProfiles() {
        return feeProfiles;
    }

    /**
     * Handles the reply that lists the fee profile names.
     */
    public void handleGetFeeProfileNamesReply(ImaMessage msg) {
        // Cleared first, so a repeated reply replaces the list instead of adding to it.
        feeProfiles.clear();
        Vector profileNames = new Vector();
        Vector profileIds = new Vector();
        ImaResult result = new FeeManagementService(Messages.getConnection()).parseGetFeeProfileNamesReply(msg, profileNames, profileIds);
        // ENTRY_NOT_FOUND counts as success with no profiles; names and ids are paired by index.
        if (result.succeeded() ||
                (result.code == ImaResult.IMA_RESULT_ENTRY_NOT_FOUND)) {
            for (int i = 0; i < profileNames.size(); i++) {
                feeProfiles.add(new FeeProfileInfo((String) profileNames.get(i), (String) profileIds.get(i)));
            }
        } else {
            MessageBox.getInstance()
                    .showError(Messages.getString("BILLING_GETFEEPROFILE_ERR"), result.code);
        }

        // Runs on every path and balances the startRequest in load.
        finishRequest();
    }

    /**
     * Codes 11, 28 and 32 share one handler, which tells them apart by the function number.
     */
    protected void registerHandlers() {
        super.registerHandlers();
        registerHandler(service.getServiceId(), (short) 11, "handleDomainReportReply");
        registerHandler(service.getServiceId(), (short) 28, "handleDomainReportReply");
        registerHandler(service.getServiceId(), (short) 32, "handleDomainReportReply");
        registerHandler(service.getServiceId(), (short) 16, "handleGetFeeProfileNamesReply");
    }

    public void load() {
        super.load();

        ImaResult result;

        // Profile names are fetched only when supported. A failed send shows an error and starts
        // no request, so no reply is awaited.
        if (FeatureSupport.isFeeProfileSupported()) {
            result = new FeeManagementService(Messages.getConnection()).getFeeProfileNames(this);

            if (result.succeeded()) {
                startRequest();
            } else {
                MessageBox.getInstance().showError(
                        Messages.getString("BILLING_GETFEEPROFILE_ERR"), result.code);
            }
        }
    }

    protected void apply() {
        super.apply();
    }

    public String toString() {
        return "BillByNTDomainDocument: ";
    }
}
