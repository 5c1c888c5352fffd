/*
 * Builds a fixed branch of the admin tree and passes each node's tab and popup requests to the
 * screen registered for that node. The field initializers create the nodes and hand each one its
 * parent. The constructor then sets the child lists and fills screens. owns accepts any node whose
 * parent chain reaches root. The three screen calls look the node up in screens; for a node with
 * no entry (root and billing) they do nothing or return no actions.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin;

import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.NodeOwner;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre.CostCentreView;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports.ReportsView;
import com.pelvaro.ima.Plugins.Rm2Plugin.fees.FeeTreeDocument;
import com.pelvaro.ima.Plugins.Rm2Plugin.ui.SummaryDbConfigView;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JTabbedPane;

/**
 * The plug-in's root "Resource Manager" in the admin tree, with "Summary Database" and "Billing"
 * ("Cost Centres", "Reports", "Fee Profiles") below it. Each node's screen is a NodeOwner put in
 * screens by the constructor: selecting the node shows the screen's tabs, right-click its actions.
 */
public class ResourceManagerNodes implements NodeOwner {
    /**
     * Maps a node to the NodeOwner that draws it. Only the four leaves get an entry.
     */
    private final Hashtable screens = new Hashtable();
    /**
     * Field initializers run in declaration order. root must stay above the fields that pass it as
     * parent, and billing above its three leaves.
     */
    private final DataNode root = folder("RM_NODE_RESOURCE_MANAGER", null);
    public final DataNode summaryDatabase = leaf("RM_NODE_SUMMARY_DATABASE", root);
    public final DataNode billing = folder("RM_NODE_BILLING", root);
    public final DataNode costCentres = leaf("RM_NODE_COST_CENTRES", billing);
    public final DataNode reports = leaf("RM_NODE_REPORTS", billing);
    public final DataNode feeProfiles = leaf("RM_NODE_FEE_PROFILES", billing);

    public ResourceManagerNodes() {
        // Child lists are set in display order: Summary Database, then Billing; below Billing come
        // Cost Centres, Reports and Fee Profiles.
        children(root, new DataNode[] {summaryDatabase, billing});
        children(billing, new DataNode[] {costCentres, reports, feeProfiles});
        screens.put(costCentres, new CostCentreView());
        screens.put(reports, new ReportsView());
        // FeeTreeDocument is the only screen that is given its node when it is built.
        screens.put(feeProfiles, new FeeTreeDocument(feeProfiles));
        screens.put(summaryDatabase, new SummaryDbConfigView());
    }

    public DataNode getRoot() { return root; }

    /**
     * Type 0 with the container flag true makes a folder. The label is the localized string for
     * key.
     */
    private static DataNode folder(String key, DataNode parent) { return new DataNode((short) 0, Messages.getString(key), true, parent); }

    /**
     * Same as folder except that the container flag is false.
     */
    private static DataNode leaf(String key, DataNode parent) { return new DataNode((short) 0, Messages.getString(key), false, parent); }

    /**
     * Copies the array into a new Vector as the node's children and marks the node expanded, so
     * both folders start open.
     */
    private static void children(DataNode node, DataNode[] children) {
        Vector v = new Vector();
        for (int i = 0; i < children.length; i++)
            v.add(children[i]);
        node.setChildren(v);
        node.expanded = true;
    }

    /**
     * Climbs parent links until it meets root or runs out. For example, costCentres goes to
     * billing, then root, and returns true. root itself returns true. A node of another branch
     * ends at null and returns false.
     */
    public boolean owns(DataNode node) {
        while (node != null && node != root)
            node = node.getParent();
        return node == root;
    }

    /**
     * The children already exist, so the handler is told straight away.
     */
    public void expand(DataNode node, TreeUpdateHandler handler) { handler.onUpdate(node); }

    public void showTabs(DataNode node, JTabbedPane tabs) {
        NodeOwner screen = (NodeOwner) screens.get(node);
        if (screen != null)
            screen.showTabs(node, tabs);
    }

    public void hideTabs(DataNode node) {
        NodeOwner screen = (NodeOwner) screens.get(node);
        if (screen != null)
            screen.hideTabs(node);
    }

    /**
     * A node without a screen gets an empty array, not null.
     */
    public Action[] getActions(DataNode node) {
        NodeOwner screen = (NodeOwner) screens.get(node);
        return screen == null ? new Action[0] : screen.getActions(node);
    }
}
