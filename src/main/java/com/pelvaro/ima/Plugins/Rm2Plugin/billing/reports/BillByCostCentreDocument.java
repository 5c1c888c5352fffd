/*
 * Produces billing reports by cost centre. It loads the list of cost centres, sends a report
 * request for the ones the user selected over a date range, and opens result or error dialogs when
 * the reply arrives. load first fetches report options through the base class, then requests cost
 * centre names, using the variant with reseller and domain ids in reseller mode. Which request
 * sendReportRequest sends depends on reseller mode and the farm version checks in BillingDocument.
 * All three possible replies land in handleCostCentreReportReply, which tells them apart by
 * function number.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.LongHolder;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre.CostCentreDocument;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentre;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CurrencySettings;
import com.pelvaro.ima.Plugins.Rm2Plugin.settings.Features;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.FarmConnection;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class BillByCostCentreDocument extends BillingDocument {
  /**
   * CostCentre objects filled anew by handleGetCostCenterNamesReply.
   */
  private Vector costCentres;
  /**
   * Copy of the last selection given to generateReport, kept so a fees-confirmed retry can resend
   * it.
   */
  private Vector selectedItems;
  /**
   * Date range of the last request, copied from the caller's calendars so a retry reuses the same
   * instants.
   */
  private Calendar fromDate;
  private Calendar toDate;
  private long reportSequence;

  public BillByCostCentreDocument(com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext context, ReportListPanel panel) {
    super(context, panel);
    this.selectedItems = new Vector();
    this.costCentres = new Vector();
    this.fromDate = Calendar.getInstance();
    this.toDate = Calendar.getInstance();
  }

  public Vector getCostCentres() {
    return this.costCentres;
  }

  /**
   * Copies the selection and both instants before sending, so later changes to the caller's vector
   * or calendars do not alter a retry. The first send asks for right-to-left support.
   */
  public void generateReport(Calendar from, Calendar to, Vector items) {
    this.selectedItems = new Vector(items);

    this.fromDate.setTime(from.getTime());
    this.toDate.setTime(to.getTime());
    sendReportRequest(true);
  }

  /**
   * requestId and selectionCount are set before the empty check, so cancelReport always names the
   * latest attempt; an empty selection then sends nothing. When rtlSupport is false, as on a
   * retry, the country code is sent as an empty string.
   */
  private void sendReportRequest(boolean rtlSupport) {
    this.requestId = SessionIds.currentTimeSeconds();
    this.selectionCount = this.selectedItems.size();
    if (this.selectedItems.size() <= 0)
      return;
    if (!FarmConnection.isConnected()) {
      onGenerationFinished();
      FarmConnection.showNotConnected(this.parent);
    } else {
      // The selected items pass through encodeSdbUsersName before their names are read into the
      // request.
      CostCentreDocument.encodeSdbUsersName(this.selectedItems);

      com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult result;
      // Without reseller mode, only names are sent. In reseller mode, names, reseller ids and
      // domain ids go as three parallel vectors built in one pass.
      if (!Features.isResellerMode()) {
        Vector costCentreNames = new Vector();
        Iterator costCentreIterator = this.selectedItems.iterator();
        while (costCentreIterator.hasNext()) {
          CostCentre costCentre = (CostCentre) costCentreIterator.next();
          costCentreNames.add(costCentre.getName());
        }
        // The currency symbol is sent only when option 2 is set; otherwise an empty string is
        // sent.
        result = this.service.generateReportByCostCentre(this,
            FarmConnection.getServer(), this.options.getValue(),
            rtlSupport, SessionIds.getSessionId(), this.requestId,
            Messages.getLanguage(),
            rtlSupport ? Locale.getDefault().getCountry() : "",
            this.options.isOptionSet(2) ? CurrencySettings.getSymbol() : "",
            calendarToFields(this.fromDate),
            calendarToFields(this.toDate),
            Messages.getDateFormat(), Messages.getTimeFormat(), costCentreNames);
      } else {
        if (supportsCostCentres()) {
          Vector costCentreNames = new Vector();
          Vector resellersId = new Vector();
          Vector domainIds = new Vector();
          Iterator costCentreIterator = this.selectedItems.iterator();
          while (costCentreIterator.hasNext()) {
            CostCentre costCentre = (CostCentre) costCentreIterator.next();
            costCentreNames.add(costCentre.getName());
            resellersId.add(costCentre.getResellerId());
            domainIds.add(costCentre.getDomainId());
          }

          // On farms passing supportsVersionTwo, the async request is used; its reply (function
          // 33) carries only a count.
          if (supportsVersionTwo()) {
            result = this.service.generateReportByCostCentreAsync(this,
                FarmConnection.getServer(), this.options.getValue(),
                rtlSupport, SessionIds.getSessionId(),
                this.requestId, Messages.getLanguage(),
                rtlSupport ? Locale.getDefault().getCountry() : "",
                this.options.isOptionSet(2) ? CurrencySettings.getSymbol() : "",
                calendarToFields(this.fromDate),
                calendarToFields(this.toDate),
                Messages.getDateFormat(),
                Messages.getTimeFormat(), costCentreNames, resellersId,
                domainIds);
          } else {
            result = this.service.generateReportByCostCentreWithDomains(this,
                FarmConnection.getServer(), this.options.getValue(),
                rtlSupport, SessionIds.getSessionId(), this.requestId,
                Messages.getLanguage(),
                rtlSupport ? Locale.getDefault().getCountry() : "",
                this.options.isOptionSet(2) ? CurrencySettings.getSymbol() : "",
                calendarToFields(this.fromDate),
                calendarToFields(this.toDate),
                Messages.getDateFormat(),
                Messages.getTimeFormat(), costCentreNames, resellersId,
                domainIds);
          }
        } else {
          // Reseller mode without cost centre support sends nothing. An access-denied result is
          // built locally only to give the error dialog a code.
          onGenerationFinished();
          result = new com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult(
              com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult.IMA_RESULT_ACCESS_DENIED);
          com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(parent,
              Messages.getString("BILLING_DCS_VER_ERR"), result.code);
        }
      }
      // Only a successful send starts a request, balancing the finishRequest in the reply handler.
      // A send that failed ends the generation and says so (the branch above has already told its
      // own error).
      if (result.succeeded())
        startRequest();
      else if (result.code != ImaResult.IMA_RESULT_ACCESS_DENIED) {
        onGenerationFinished();
        FarmConnection.showNotConnected(this.parent);
      }
    }
  }

  public void handleCostCentreReportReply(com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage reply)
  {
    Vector receivedCostCentres = new Vector();
    Vector receivedCostCentresId = new Vector();
    IntHolder receivedReportFormat = new IntHolder();
    IntHolder receivedNCostCentres = new IntHolder();

    LongHolder receivedReportSequence = new LongHolder();

    // function number without the top bit
    int functionNumber = reply.getFunctionNumber();
    // The mask keeps the low 15 bits, so a reply numbered 32780 is handled as 12.
    functionNumber &= 32767;

    ImaResult result;
    if (functionNumber == 12) {
      result = this.service.GenerateBillingReportByCostCentre_R(reply,
          receivedCostCentres, receivedCostCentresId,
          receivedReportFormat, receivedNCostCentres);
    } else if (functionNumber == 29) {
      Vector receivedResellersName = new Vector();
      Vector receivedResellersId = new Vector();
      Vector receivedDomainId = new Vector();
      result = this.service.parseCostCentreReportWithDomainsReply(reply, receivedResellersName,
          receivedResellersId, receivedDomainId, receivedCostCentres,
          receivedCostCentresId, receivedReportFormat,
          receivedNCostCentres, receivedReportSequence);
    } else if (functionNumber == 33) {
      result = this.service.parseAsyncReportReply(reply, receivedNCostCentres);

      // A successful async reply only registers this document with AsyncBillingReportManager along
      // with the returned count, and no dialog opens here. A failed async parse falls through to
      // processReportReply like the other errors.
      if (result.succeeded()) {
        AsyncBillingReportManager.register(this, this.requestId);

        finishRequest();
        return;
      }
    } else {
      // Any other function number is reported as a bad-parameter failure.
      result = new ImaResult(
          ImaResult.IMA_RESULT_BAD_PARAM);
    }

    // finishRequest runs before any result or error dialog is shown.
    finishRequest();
    processReportReply(result, receivedCostCentres,
        receivedCostCentresId, receivedReportFormat.value,
        receivedNCostCentres.value, receivedReportSequence.value);
  }

  public void processReportReply(ImaResult result, Vector receivedCostCentres, Vector receivedCostCentresId, int receivedReportFormat, int receivedNCostCentres, long receivedReportSequence)
  {
    // On success, generation ends first. Then one dialog opens per cost centre, with
    // receivedNCostCentres passed as the starting report location.
    if (result.succeeded()) {
      onGenerationFinished();
      showCostCentreResults(receivedCostCentres, receivedCostCentresId, receivedReportFormat, receivedNCostCentres, Messages.getString("BILLING_REPORT_BY_COSTCENTER_DLG_TITLE"), receivedReportSequence);
    }
    else
    {
      // A timeout first sends a cancel, and onGenerationFinished is then left to
      // handleCancelReportGenerationReply. If the user accepts a fees prompt, the same selection
      // is resent with rtlSupport false and the busy state stays set.
      boolean bResendRequest = false;

      setBusy(false);
      if (result.code == ImaResult.IMA_RESULT_TIMEOUT) {
        cancelReport();
      }
      bResendRequest = handleBillingError(result);

      setBusy(true);

      if (bResendRequest) {
        sendReportRequest(false);
      }
      else
        if (result.code != ImaResult.IMA_RESULT_TIMEOUT)
          onGenerationFinished();
    }
  }

  /**
   * Assumes the parent given to the constructor is a ReportListPanel.
   */
  protected void setBusy(boolean busy)
  {
    ((ReportListPanel)this.parent).setBusyState(busy);
  }

  /**
   * Function 6 carries names only. Function 22 carries names, ids and domain ids as parallel
   * vectors read by index. IMA_RESULT_ENTRY_NOT_FOUND is treated like success, so an empty list
   * shows no error and the held names are still decoded.
   */
  public void handleGetCostCenterNamesReply(com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage reply)
  {
    this.costCentres.clear();
    int functionNumber = reply.getFunctionNumber();
    functionNumber &= 32767;
    ImaResult result;
    if (functionNumber == 6) {
      Vector costCenterNames = new Vector();
      result = this.service.GetCostCentreNames_R(reply, costCenterNames);

      if (result.succeeded()) {
        Iterator costCenterIterator = costCenterNames.iterator();
        while (costCenterIterator.hasNext()) {
          CostCentre costCentre = new CostCentre(costCenterIterator.next().toString());
          this.costCentres.add(costCentre);
        }
      }
    }
    else if (functionNumber == 22) {
      Vector costCenterNames = new Vector();
      Vector costCentersId = new Vector();
      Vector domainIds = new Vector();
      result = this.service.decodeCostCentreListReply(reply, costCenterNames, costCentersId, domainIds);

      if (result.succeeded()) {
        for (int i = 0; i < costCenterNames.size(); i++) {
          CostCentre costCentre = new CostCentre((String)
            costCenterNames.get(i), (String)costCentersId.get(i),
            (String)domainIds.get(i));

          this.costCentres.add(costCentre);
        }
      }

    }
    else
    {
      result = new ImaResult(
        ImaResult.IMA_RESULT_BAD_PARAM);
    }

    if ((result.succeeded()) || (result.code == ImaResult.IMA_RESULT_ENTRY_NOT_FOUND))
    {
      CostCentreDocument.decodeSdbUsersName(this.costCentres);
    }
    else {
      com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(Messages.getString("BILLING_GETCOSTCENTER_ERR"), result.code);
    }

    finishRequest();
  }

  public void load()
  {
    // After this, two requests are outstanding, the options and the cost centre names, each with
    // its own startRequest.
    super.load();
    ImaResult result;
    if (Features.isResellerMode())
      result = this.service.requestCostCentreList(this);
    else {
      result = this.service.requestCostCentreNames(this);
    }

    if (result.succeeded())
      startRequest();
    else
      com.pelvaro.ima.Ext.Framework.Tools.MessageBox.getInstance().showError(Messages.getString("BILLING_GETCOSTCENTER_ERR"), result.code);
  }

  protected void refresh()
  {
    super.refresh();
  }

  protected void registerHandlers()
  {
    super.registerHandlers();
    short serviceId = this.service.getServiceId();

    // Both report variants and the async acknowledgement share one handler; both name reply
    // variants share another.
    registerHandler(serviceId, (short)12, "handleCostCentreReportReply");

    registerHandler(serviceId, (short)29, "handleCostCentreReportReply");
    registerHandler(serviceId, (short)33, "handleCostCentreReportReply");
    registerHandler(serviceId, (short)6, "handleGetCostCenterNamesReply");

    registerHandler(serviceId, (short)22, "handleGetCostCenterNamesReply");
  }

  /**
   * Also called directly from sendReportRequest when nothing can be sent, because there is no
   * connection or the farm version is unsupported.
   */
  protected void onGenerationFinished()
  {
    ((ReportListPanel)this.parent).reportGenerationFinished();
  }

  public String toString() {
    return "BillByCostCenterDocument: ";
  }
}
