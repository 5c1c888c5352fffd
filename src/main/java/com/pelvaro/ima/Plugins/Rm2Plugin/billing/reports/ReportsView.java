/*
 * Provides the Reports node's two tabs, whose panels are created on the first show and reused, and
 * reloaded each time the tabs are shown. It claims no nodes, expands nothing and offers no
 * actions.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;
import com.pelvaro.ima.Ext.Framework.Tools.NodeOwner;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import javax.swing.Action;
import javax.swing.JTabbedPane;

/** Resource Manager > Billing > Reports: the tabs By cost centre (ReportListPanel) and By NT domain (BillingReportWindow). */
public class ReportsView implements NodeOwner {
    private ReportListPanel byCostCentre;
    private BillingReportWindow byNtDomain;

    public boolean owns(DataNode node) { return false; }

    public void expand(DataNode node, TreeUpdateHandler handler) { }

    public void showTabs(DataNode node, JTabbedPane tabs) {
        // byCostCentre stands for both, because the two are only ever created together.
        if (byCostCentre == null) {
            byCostCentre = new ReportListPanel(FrameworkTools.getInstance().getContext());
            byNtDomain = new BillingReportWindow(FrameworkTools.getInstance().getContext());
        }
        tabs.addTab(Messages.getString("BILLING_REPORT_BY_COSTCENTER_TAB"), byCostCentre);
        tabs.addTab(Messages.getString("BILLING_REPORT_BY_NTDOMAIN_TAB"), byNtDomain);
        // Reloads on every show, so both tabs ask the farm for their data again.
        byCostCentre.load();
        byNtDomain.load();
    }

    public void hideTabs(DataNode node) { }

    public Action[] getActions(DataNode node) { return new Action[0]; }
}
