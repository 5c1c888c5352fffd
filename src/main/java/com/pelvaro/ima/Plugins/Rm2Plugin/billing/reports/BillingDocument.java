/*
 * Shared logic for the billing report screens. It loads and saves a report option value through
 * BillingService, cancels a running report, turns server error codes into dialogs, and opens one
 * mark-report dialog for each returned cost centre. When an outgoing request is accepted,
 * startRequest is called; the matching reply handler, registered by name in registerHandlers, then
 * calls finishRequest, which refreshes the views only when the base count returns 0. Subclasses
 * set requestId and selectionCount when they send a report, so cancelReport can name the same
 * request. Subclasses also supply setBusy and onGenerationFinished.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.FarmConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ReportDataList;
import com.pelvaro.ima.Plugins.Rm2Plugin.view.billing.CostCentreReportItem;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JOptionPane;

public abstract class BillingDocument extends com.pelvaro.ima.Ext.Framework.document.BaseDocument {
  /**
   * Working copy of the option value edited by the views. savedOptions holds the value last loaded
   * or sent, and saveReportOptions compares the two to decide whether a request is needed.
   */
  protected ReportOptions options = new ReportOptions();
  private ReportOptions savedOptions = new ReportOptions();

  protected com.pelvaro.ima.Plugins.Rm2Plugin.billing.BillingService service;
  private com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext context;
  protected com.pelvaro.ima.Ext.Framework.document.DocumentView parent;
  /**
   * Set by a subclass each time it sends a report request, together with selectionCount.
   * cancelReport passes both back to identify the report being cancelled.
   */
  protected int requestId;
  protected int selectionCount;

  /**
   * These result codes are matched by handleBillingError with exact equality against
   * ImaResult.code.
   */
  private static final int SDB_TEMPLATE_ERROR = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 63, 1);
  private static final int SDB_CONNECT_ERROR = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 58, 13);

  private static final int SDB_QUERY_ERROR = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 58, 14);

  private static final int GENERAL_ERROR = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 58, 21);

  private static final int FEES_NOT_SET = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 58, 19);

  private static final int FEES_LOCALE_DIFFERS = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 58, 20);

  private static final int UNKNOWN_SDB_TYPE = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 58, 18);

  private static final int SDB_VERSION_BAD = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 58, 17);

  private static final int SDB_NO_VERSION = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 58, 1);

  private static final int SDB_CREDENTIALS_ERROR = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 58, 22);

  private static final int COSTCENTER_USER_ENUM_ERROR = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult
      .makeCode(-2147483648, 58, 2);
  // no dialog is shown for this result
  private static final int IGNORED_RESULT = com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.makeCode(
      -2147483648, 58, 3);

  public BillingDocument(com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext context,
      com.pelvaro.ima.Ext.Framework.document.DocumentView parent) {
    super(context);
    this.parent = parent;
    this.context = context;
    this.service = new com.pelvaro.ima.Plugins.Rm2Plugin.billing.BillingService(
        com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getConnection());
  }

  /**
   * True only when LicenseUtil.compare returns 1 for the farm version against the pair (23, 5). In
   * reseller mode, BillByCostCentreDocument sends no report when this is false.
   */
  public boolean supportsCostCentres() {
    return LicenseUtil.getSupportLevel(0, (short) 23, (short) 5) == 1;
  }

  /**
   * The same test against (58, 2). When true, reseller-mode reports use the async request, whose
   * reply only carries a count.
   */
  public boolean supportsVersionTwo() {
    return LicenseUtil.getSupportLevel(0, (short) 58, (short) 2) == 1;
  }

  /**
   * Builds six Short fields: year, month, day of month, hour of day, minute and second. A null
   * calendar gives six zeros. Calendar months are zero-based, so March yields 2 in the second
   * slot, and 14:05:09 yields 14, 5 and 9 in the last three.
   */
  public Vector calendarToFields(Calendar calendar) {
    Vector fields = new Vector(6);

    if (calendar == null) {
      for (int i = 0; i < 6; i++) {
        fields.add(new Short((short) 0));
      }
      return fields;
    }

    fields.add(new Short((short) calendar.get(Calendar.YEAR)));
    fields.add(new Short((short) calendar.get(Calendar.MONTH)));
    fields.add(new Short((short) calendar.get(Calendar.DAY_OF_MONTH)));
    fields.add(new Short((short) calendar.get(Calendar.HOUR_OF_DAY)));
    fields.add(new Short((short) calendar.get(Calendar.MINUTE)));
    fields.add(new Short((short) calendar.get(Calendar.SECOND)));
    return fields;
  }

  /**
   * The reply goes to handleGetReportOptionsReply. startRequest runs only when the send succeeded,
   * so a failed send leaves no request pending.
   */
  public void fetchReportOptions() {
    com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult result = this.service.getReportOptions(this);

    if (result.succeeded())
      startRequest();
    else
      com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(this.parent,
          Messages.getString("BILLING_GETREPORTOPTION_ERR"), result.code);
  }

  /**
   * Stores the value in both options and savedOptions, so a following saveReportOptions sends
   * nothing until the user changes something. finishRequest runs on success and failure alike,
   * balancing the startRequest in fetchReportOptions.
   */
  public void handleGetReportOptionsReply(com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage reply) {
    com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder reportOptions = new com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder();
    com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult result = this.service.GetReportOptions_R(reply,
        reportOptions);
    if (result.succeeded()) {
      this.options.setValue(reportOptions.value);
      this.savedOptions.setValue(reportOptions.value);
    } else {
      com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(this.parent,
          Messages.getString("BILLING_GETREPORTOPTION_ERR"), result.code);
    }

    finishRequest();
  }

  public void saveReportOptions() {
    if (!this.options.equals(this.savedOptions)) {
      com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult result = this.service.setReportOptions(this,
          this.options.getValue());
      if (result.succeeded()) {
        startRequest();
        // savedOptions is updated as soon as the send is accepted, not when
        // handleSetReportOptionsReply arrives; the reply handler only reports failure.
        this.savedOptions.setValue(this.options.getValue());
      } else {
        com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(this.parent,
            Messages.getString("BILLING_SETREPORTOPTION_ERR"), result.code);
      }
    }
  }

  public void handleSetReportOptionsReply(com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage reply) {
    com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult result = this.service.SetReportOptions_R(reply);
    if (result.failed()) {
      com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(this.parent,
          Messages.getString("BILLING_SETREPORTOPTION_ERR"), result.code);
    }
    finishRequest();
  }

  /**
   * Shows the dialog for a failed result. Returns true only for FEES_NOT_SET or
   * FEES_LOCALE_DIFFERS when showConfirmDialog returns 0, and the caller then resends the report. A
   * succeeded result, IGNORED_RESULT and every error dialog return false.
   */
  protected boolean handleBillingError(com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult result) {
    boolean feesAccepted = false;
    if (!result.succeeded()) {
      if (result.code == SDB_TEMPLATE_ERROR) {
        com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
            Messages.getString("BILLING_SDB_TEMPLATE_ERR"), result.code);
      } else if (result.code == SDB_CONNECT_ERROR) {
        com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
            Messages.getString("BILLING_SDB_CONNECT_ERR"), result.code);
      } else if (result.code == SDB_QUERY_ERROR) {
        com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
            Messages.getString("BILLING_SDB_QUERY_ERR"), result.code);
      } else if (result.code == FEES_NOT_SET) {
        feesAccepted = com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showConfirmDialog(parent,
            Messages.getString("BILLING_FEES_NOT_SET"),
            Messages.getString("BILLING_FEES_CONFIRMATION_TITLE"), JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE) == 0;
      } else if (result.code == FEES_LOCALE_DIFFERS) {
        feesAccepted = com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showConfirmDialog(
            parent, Messages.getString("BILLING_FEES_LOCALE_DIFFERS"),
            Messages.getString("BILLING_FEES_CONFIRMATION_TITLE"), JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE) == 0;
      } else if (result.code == UNKNOWN_SDB_TYPE) {
        com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
            Messages.getString("BILLING_UNKNOWN_SDB_TYPE"), result.code);
      } else if (result.code == SDB_VERSION_BAD) {
        com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
            Messages.getString("BILLING_SDB_VERSION_BAD"), result.code);
      } else if (result.code == SDB_NO_VERSION) {
        com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
            Messages.getString("BILLING_SDB_NO_VERSION"), result.code);
      } else if (result.code == SDB_CREDENTIALS_ERROR) {
        com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
            Messages.getString("BILLING_SDB_CREDENTIALS_ERROR"),
            result.code);
      } else if (result.code == COSTCENTER_USER_ENUM_ERROR) {
        com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
            Messages.getString("BILLING_COSTCENTER_USER_ENUM_ERR"),
            result.code);
      } else if (result.code != IGNORED_RESULT) {
        if (result.code == com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.IMA_RESULT_TIMEOUT) {
          com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
              Messages.getString("BILLING_REPORT_TIMEOUT_ERR"), result.code);
        } else {
          com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
              Messages.getString("BILLING_SDB_GENERAL_ERR"), result.code);
        }
      }
    }
    return feesAccepted;
  }

  /**
   * Requires a non-empty record list and an id list of the same length, paired by position.
   * Otherwise one general error is shown and no dialog opens. Elements of costCentreNames are cast
   * to BillingRecord and those of costCentreIds to String.
   */
  protected void showCostCentreResults(Vector costCentreNames, Vector costCentreIds,
      int reportFormat, int reportLocation, String dialogTitle, long reportSequence) {
    if ((costCentreNames.size() <= 0) || (costCentreIds.size() != costCentreNames.size())) {
      com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(this.parent,
          Messages.getString("BILLING_SDB_GENERAL_ERR"), GENERAL_ERROR);
      return;
    }

    Iterator costCentreIterator = costCentreNames.iterator();
    Iterator idIterator = costCentreIds.iterator();
    int i = 0;
    while (costCentreIterator.hasNext()) {
      ReportDataList data = new ReportDataList();
      com.pelvaro.ima.Ext.Framework.DataTypes.BillingRecord record = (com.pelvaro.ima.Ext.Framework.DataTypes.BillingRecord) costCentreIterator
          .next();
      int costCentreId = record.getId();
      String id = (String) idIterator.next();
      CostCentreReportItem item = new CostCentreReportItem(record, costCentreId, dialogTitle, id);
      data.add(item);

      boolean canGenerate = LicenseUtil
          .getSupportLevel(0, (short) 63, (short) 1) != 1;

      // One dialog per record, each given the next reportLocation. With a starting value of 3 and
      // two records, the dialogs receive 3 and 4.
      MarkReportDialog dialog = new MarkReportDialog(this.context,
          costCentreId, data, canGenerate,
          reportFormat, reportLocation, reportSequence);

      dialog.initialize();
      dialog.display();
      reportLocation++;
    }
  }

  /**
   * Called when a report run ends, so the subclass can leave its generating state.
   */
  protected abstract void onGenerationFinished();

  /**
   * processReportReply clears this while error dialogs are open and sets it again afterwards.
   */
  protected abstract void setBusy(boolean busy);

  /**
   * Cancels the report named by the last requestId and selectionCount. When not connected, only
   * the not-connected notice is shown.
   */
  public void cancelReport() {
    if (!FarmConnection.isConnected()) {
      FarmConnection.showNotConnected(this.parent);
    } else {
      com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult result = this.service.cancelReportGeneration(this,
          FarmConnection.getServer(), SessionIds.getSessionId(), this.requestId,
          this.selectionCount);

      if (result.succeeded())
        startRequest();
      else
        com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(this.parent,
            Messages.getString("BILLING_CANCEL_REPORT_ERR"), result.code);
    }
  }

  /**
   * onGenerationFinished runs even when cancellation failed, so the view always leaves its
   * generating state after a cancel reply.
   */
  public void handleCancelReportGenerationReply(com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage reply) {
    com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult result = this.service.CancelReportGeneration_R(reply);
    finishRequest();

    if (result.failed()) {
      com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(this.parent,
          Messages.getString("BILLING_CANCEL_REPORT_ERR"), result.code);
    }
    onGenerationFinished();
  }

  /**
   * Recreates the service from the current connection before reading its id. Each reply function
   * number is tied to a handler by method name, so these strings must match the public handler
   * methods.
   */
  protected void registerHandlers() {
    this.service = new com.pelvaro.ima.Plugins.Rm2Plugin.billing.BillingService(
        Messages.getConnection());

    short serviceId = this.service.getServiceId();

    registerHandler(serviceId, (short) 4, "handleGetReportOptionsReply");

    registerHandler(serviceId, (short) 5, "handleSetReportOptionsReply");

    registerHandler(serviceId, (short) 14, "handleCancelReportGenerationReply");
  }

  public void load() {
    fetchReportOptions();
  }

  /**
   * Views are refreshed only when the base finishRequest returns 0, so replies that leave a
   * nonzero count do not trigger an update.
   */
  public int finishRequest() {
    int count = super.finishRequest();

    if (count == 0) {
      updateViews();
    }

    return count;
  }

  public String toString() {
    return "ReportDocument: ";
  }
}
