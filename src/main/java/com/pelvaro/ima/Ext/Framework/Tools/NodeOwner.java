package com.pelvaro.ima.Ext.Framework.Tools;

import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;

import javax.swing.Action;
import javax.swing.JTabbedPane;

/**
 * A part of the console that owns nodes of the admin tree (a plug-in, the load-evaluator editor):
 * the console asks it for the children of the roots it added, for the tabs of a selected node
 * and for the actions of a node's popup menu. Registered with ClientApp.addOwner.
 */
public interface NodeOwner {
    /** Whether node's tabs and actions come from this owner. */
    boolean owns(DataNode node);

    /** Loads the children of a node below a root this owner added, then calls handler back on the Swing thread. */
    void expand(DataNode node, TreeUpdateHandler handler);

    /** Adds the tabs of the selected node. */
    void showTabs(DataNode node, JTabbedPane tabs);

    /** The node's tabs are taken down (another node was selected, or the console closes). */
    void hideTabs(DataNode node);

    /** The actions of the node's popup menu; none: an empty array. */
    Action[] getActions(DataNode node);
}
