/*
 * Drives the fee-profile screen. A FeeProfileSelectionDocument loads the profiles and calls
 * updateView, which rebuilds one FeeTreeNode per profile under a fixed root and keeps the
 * selection by profile id. The tree selection, every rebuild and the FeeProfileEvents events all
 * go through updateActions, the one place that decides which of the five actions are on.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.LocalizedAction;
import com.pelvaro.ima.Ext.Framework.Tools.NodeOwner;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileInfo;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The screen of the admin-tree node "Fee Profiles": the tree of the fee profiles that its
 * FeeProfileSelectionDocument loads, one FeeTreeNode each, with the actions New, Edit, Delete,
 * Rename and Duplicate (the node's popup menu). Enter edits the selected profile and Escape
 * updates the actions (KeyHandler). While a request is out the actions are off; when its reply is
 * handled the list, while shown, is loaded again, unless auto-refresh is off (while a profile is
 * edited).
 */
public class FeeTreeDocument implements NodeOwner, DocumentView, ProfileNameChecker, FeeProfileEvents.Listener {
    private final DataNode node;
    private final FeeProfileSelectionDocument profiles;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.getString("RM_NODE_FEE_PROFILES"));
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    final JTree tree = new JTree(model);
    private final JScrollPane panel = new JScrollPane(tree);
    /**
     * Order matters: index 0 must stay New, since updateActions enables it without a selection.
     */
    private final Action[] actions;
    private boolean autoRefresh = true;

    public FeeTreeDocument(DataNode node) {
        this.node = node;
        profiles = new FeeProfileSelectionDocument(node);
        profiles.addView(this);
        // Static registration: events fired through FeeProfileEvents elsewhere, such as by
        // ReassignAccountsTask, reach this screen.
        FeeProfileEvents.addListener(this);
        final KeyHandler keys = new KeyHandler(this);
        actions = new Action[] {
            new TreeAction("BILLING_FP_NEW") {
                void perform(FeeTreeNode selected) { new FeeDialog(FeeTreeDocument.this, null).setVisible(true); }
            },
            new TreeAction("BILLING_FP_EDIT") {
                // Edit goes through the same key-handler code as Enter (bound below), so the menu
                // item and the key behave alike.
                void perform(FeeTreeNode selected) { keys.handleKey(16); }
            },
            new TreeAction("BILLING_FP_DELETE") {
                void perform(FeeTreeNode selected) { profiles.deleteProfile(selected.getProfile()); }
            },
            new TreeAction("BILLING_FP_RENAME") {
                void perform(FeeTreeNode selected) {
                    String name = askName("BILLING_FP_RENAME_TEXT", selected);
                    // Null means the dialog was cancelled or left blank; in that case nothing is
                    // sent.
                    if (name != null)
                        profiles.renameProfile(selected.getProfile(), name);
                }
            },
            new TreeAction("BILLING_FP_DUPLICATE") {
                void perform(FeeTreeNode selected) {
                    String name = askName("BILLING_FP_DUPLICATE_TEXT", selected);
                    if (name != null)
                        profiles.duplicateProfile(selected.getProfile(), name);
                }
            }};
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) { updateActions(false); }
        });
        bindKey(KeyEvent.VK_ENTER, keys, 16);
        bindKey(KeyEvent.VK_ESCAPE, keys, 4);
        // Must come after the actions are built, since it reads them; with nothing selected yet,
        // only New is on.
        updateActions(false);
    }

    private void bindKey(int key, final KeyHandler keys, final int code) {
        // The action-map key joins the code, for example fee16 for Enter and fee4 for Escape, so
        // each binding gets its own entry.
        tree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(key, 0), "fee" + code);
        tree.getActionMap().put("fee" + code, new AbstractAction() {
            public void actionPerformed(ActionEvent e) { keys.handleKey(code); }
        });
    }

    private String askName(String key, FeeTreeNode selected) {
        String name = (String) JOptionPane.showInputDialog(Messages.getMainFrame(), Messages.getString(key),
                Messages.getString("RM_NODE_FEE_PROFILES"), JOptionPane.QUESTION_MESSAGE, null, null, selected.getProfile().getName());
        // Trims the answer, so that "  Gold " becomes "Gold"; a cancelled dialog or a blank answer
        // yields null.
        return name == null || name.trim().length() == 0 ? null : name.trim();
    }

    DataNode getNode() { return node; }

    FeeProfileSelectionDocument getProfiles() { return profiles; }

    /** The selected profile's node, or null. */
    FeeTreeNode getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        // The root is a plain DefaultMutableTreeNode, so selecting the root counts as no
        // selection.
        return path != null && path.getLastPathComponent() instanceof FeeTreeNode ? (FeeTreeNode) path.getLastPathComponent() : null;
    }

    /** Turns the actions on as the selection allows, or all off while busy (a request is out). */
    void updateActions(boolean busy) {
        boolean selected = getSelectedNode() != null;
        for (int i = 0; i < actions.length; i++)
            actions[i].setEnabled(!busy && (i == 0 || selected));
    }

    /** Whether a handled reply loads the list again; turned on, it loads it now. */
    void setAutoRefresh(boolean on) {
        autoRefresh = on;
        // Turning it back on reloads at once, so changes made while it was off appear.
        if (on)
            profiles.load();
    }

    public void feeProfileEvent(int event, FeeProfileInfo first, FeeProfileInfo second) {
        // Event 0 turns every action off. On event 5, the list reloads only when auto-refresh is
        // on and the panel has a parent (its tab is shown); otherwise the actions come back on
        // here directly, since no reload follows to do it through updateView.
        if (event == 0)
            updateActions(true);
        else if (event == 5 && autoRefresh && panel.getParent() != null)
            profiles.load();
        else if (event == 5)
            updateActions(false);
    }

    public boolean isNameUnique(String name, boolean caseSensitive) {
        for (Iterator i = profiles.getProfiles().iterator(); i.hasNext(); ) {
            String other = ((FeeProfileInfo) i.next()).getName();
            // For example, with caseSensitive false, "gold" is taken when a profile named "Gold"
            // exists.
            if (caseSensitive ? other.equals(name) : other.equalsIgnoreCase(name))
                return false;
        }
        return true;
    }

    /** The profiles are loaded: one node each, the selected one stays selected. */
    public void updateView(BaseDocument document) {
        // Read before the children are removed, since clearing the tree loses the selection.
        FeeTreeNode old = getSelectedNode();
        root.removeAllChildren();
        TreePath selection = null;
        for (Iterator i = profiles.getProfiles().iterator(); i.hasNext(); ) {
            FeeTreeNode n = new FeeTreeNode(this, (FeeProfileInfo) i.next());
            root.add(n);
            // Compared by id, not by node, because every load builds fresh nodes; a profile gone
            // from the list leaves selection null, which clears it.
            if (old != null && old.getProfile().getId().equals(n.getProfile().getId()))
                selection = new TreePath(n.getPath());
        }
        // Tells the JTree that the whole structure changed; without this, the removed and added
        // children would not show.
        model.reload();
        tree.setSelectionPath(selection);
        updateActions(false);
    }

    public boolean owns(DataNode n) { return n == node; }

    public void expand(DataNode n, TreeUpdateHandler handler) { handler.onUpdate(n); }

    public void showTabs(DataNode n, JTabbedPane tabs) {
        tabs.addTab(Messages.getString("RM_NODE_FEE_PROFILES"), panel);
        // The list is loaded again each time the tab is shown.
        profiles.load();
    }

    public void hideTabs(DataNode n) { }

    public Action[] getActions(DataNode n) { return actions; }

    /** An action on the selected profile (New needs none). */
    private abstract class TreeAction extends LocalizedAction {
        TreeAction(String key) { super(key); }

        abstract void perform(FeeTreeNode selected);

        /**
         * perform receives null when nothing is selected; updateActions keeps every action but New
         * off in that state.
         */
        public void actionPerformed(ActionEvent e) { perform(getSelectedNode()); }
    }
}
