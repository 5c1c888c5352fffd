/*
 * Saves a set of report items as a cost centre, either adding a new one or replacing the one whose
 * id was given. load asks the server for the existing cost centres, as a detailed list when an id
 * is set and by name otherwise, and the reply handler fills and sorts costCentres. apply sends the
 * add or replace request built from the members, and the add reply handler fires cost centre
 * events. The BillingService is created in registerHandlers, so load and apply depend on that
 * having run first.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.BillingService;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.criteria.ReportCriteria;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentre;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentreEvents;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.util.ItemSorter;

public class SaveAsCostCentreDocument
        extends BaseDocument {
    /**
     * A private copy of the constructor's members, which apply turns into name lists through
     * ReportCriteria.
     */
    private Vector members = new Vector();
    private Vector costCentres = new Vector();
    private String costCentreName = "";
    /**
     * Null means a new cost centre is being saved. Otherwise it selects the detailed list in load
     * and the replace request in apply.
     */
    private String existingId = null;
    private BillingService costCentreApi;

    /**
     * Constructor for saving a new cost centre.
     */
    public SaveAsCostCentreDocument(FrameworkContext context, Vector members) {
        super(context);
        this.members.addAll(members);
    }

    /**
     * Constructor for saving over an existing cost centre.
     */
    public SaveAsCostCentreDocument(FrameworkContext context, Vector members, String costCentreId) {
        super(context);
        this.members.addAll(members);
        this.existingId = costCentreId;
    }

    public Collection getCostCentres() {
        return costCentres;
    }

    public void setCostCentreName(String name) {
        costCentreName = name;
    }

    public void handleGetCostCenterNamesReply(ImaMessage msg) {
        ImaResult result;
        int code;

        code = msg.getFunctionNumber() & 0x7FFF;

        // Code 6 returns names only, so each CostCentre is built from its name alone.
        if (code == 6) {
            Vector names = new Vector();

            result = costCentreApi.GetCostCentreNames_R(msg, names);
            if (result.succeeded()) {
                // Entries are appended; costCentres is not cleared first.
                Iterator nameI = names.iterator();
                while (nameI.hasNext()) {
                    costCentres.add(new CostCentre(nameI.next().toString()));
                }
            }

            // Else not found leaves things in the state that there are no cost
            // centres defined
        } else if (code == 22) {
            // Code 22 returns names, ids and profile names as parallel lists paired by index.
            Vector names = new Vector();
            Vector ids = new Vector();
            Vector profiles = new Vector();

            result = costCentreApi.decodeCostCentreListReply(msg, names, ids, profiles);
            if (result.succeeded()) {
                for (int i = 0; i < names.size(); i++) {
                    costCentres.add(new CostCentre((String) names.get(i),
                            (String) ids.get(i),
                            (String) profiles.get(i)));
                }
            }

            // Else not found leaves things in the state that there are no cost
            // centres defined
        } else {
            result = new ImaResult(ImaResult.IMA_RESULT_BAD_PARAM);
        }

        // The list is sorted both after success and when nothing was found; any other result shows
        // an error. finishRequest runs either way.
        if (result.succeeded() || (result.code == ImaResult.IMA_RESULT_ENTRY_NOT_FOUND)) {
            ItemSorter.sort(costCentres);
        } else {
            // Report error
            MessageBox.getInstance()
                    .showError(Messages.getString("BILLING_GETCOSTCENTER_ERR"), result.code);
        }

        finishRequest();
    }

    public void handleAddCostCenterReply(ImaMessage msg) {
        ImaResult result;
        int code;

        code = msg.getFunctionNumber() & 0x7FFF;

        StringHolder name = new StringHolder();
        StringHolder id = new StringHolder();
        StringHolder profileName = new StringHolder();

        // Code 1 gives only the name, while code 26 also gives the id and profile name. The
        // CostCentre fired on success is built from whichever fields came back.
        if (code == 1) {
            result = costCentreApi.AddCostCentre_R(msg, name);
        } else if (code == 26) {
            result = costCentreApi.parseAddCostCentreDetailsReply(msg, name, id, profileName);
        } else {
            result = new ImaResult(ImaResult.IMA_RESULT_BAD_PARAM);
        }

        if (result.failed()) {
            // Report error
            MessageBox.getInstance()
                    .showError(Messages.getString("BILLING_SETCOSTCENTER_ERR"), result.code);
        } else {
            if (code == 1) {
                CostCentreEvents.fire(1, new CostCentre(name.value), null);
            } else {
                CostCentreEvents.fire(1,
                        new CostCentre(name.value, id.value, profileName.value),
                        null);
            }
        }

        // Fired after every reply, success or failure.
        CostCentreEvents.fire(5,
                null,
                null);
    }

    protected void registerHandlers() {
        // The service is created here, before the handlers that use it are registered.
        costCentreApi = new BillingService(Messages.getConnection());

        short serviceId = costCentreApi.getServiceId();

        registerHandler(serviceId, (short) 22, "handleGetCostCenterNamesReply");
        registerHandler(serviceId, (short) 26, "handleAddCostCenterReply");
        registerHandler(serviceId, (short) 6, "handleGetCostCenterNamesReply");
        registerHandler(serviceId, (short) 1, "handleAddCostCenterReply");
    }

    public void load() {
        ImaResult result;

        if (existingId != null) {
            result = costCentreApi.requestCostCentreList(this);
        } else {
            result = costCentreApi.requestCostCentreNames(this);
        }

        // startRequest runs only after a successful send, balanced by the finishRequest in
        // handleGetCostCenterNamesReply.
        if (result.succeeded()) {
            startRequest();
        } else {
            MessageBox.getInstance().showError(Messages.getString("BILLING_GETCOSTCENTER_ERR"), result.code);
        }
    }

    public void apply() {
        ImaResult result;
        // Besides the report item lists, add and replace also send account and farm names.
        ReportCriteria itemData = new ReportCriteria(members);

        if (existingId == null) {
            result = costCentreApi.addCostCentre(this,
                    costCentreName,
                    itemData.getUserNames(),
                    itemData.getGroupNames(),
                    itemData.getDomainNames(),
                    itemData.getServerNames(),
                    itemData.getApplicationNames(),
                    itemData.getClientNames(),
                    itemData.getAccountNames(),
                    itemData.getFarmNames());
        } else {
            // Replacing passes existingId after the same name lists.
            result = costCentreApi.replaceCostCentre(this,
                    costCentreName,
                    itemData.getUserNames(),
                    itemData.getGroupNames(),
                    itemData.getDomainNames(),
                    itemData.getServerNames(),
                    itemData.getApplicationNames(),
                    itemData.getClientNames(),
                    itemData.getAccountNames(),
                    itemData.getFarmNames(),
                    existingId);
        }

        // Event 0 is fired as soon as the request is sent, before any reply. No request is started
        // here, and handleAddCostCenterReply does not call finishRequest.
        if (result.succeeded()) {
            CostCentreEvents.fire(0,
                    null,
                    null);
        } else {
            MessageBox.getInstance()
                    .showError(Messages.getString("BILLING_SETCOSTCENTER_ERR"), result.code);
        }
    }

    public int finishRequest() {
        int result = super.finishRequest();
        // updateViews runs only when super.finishRequest returns 0. Any other value is returned
        // unchanged.
        if (result == 0) {
            updateViews();
        }
        return result;
    }

    public String toString() {
        return "SaveAsCostCentreDocument: ";
    }
}
