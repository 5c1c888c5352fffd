/*
 * The document, list and scroll pane are built on the first showTabs and reused on every later
 * show. Each show registers the view with the document and with CostCentreEvents, then reloads;
 * hideTabs removes both registrations but keeps the objects. The document calls updateView to
 * refill the list, which also refreshes which actions are enabled. Delete and rename convert the
 * selected cost centre to its stored form first.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;
import com.pelvaro.ima.Ext.Framework.Tools.NodeOwner;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentre;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentreEvents;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Resource Manager > Billing > Cost Centres: the farm's cost centres (CostCentreSelectionDocument)
 * and the node's actions New, Edit (the wizard), Delete, Rename, Duplicate on the selected one.
 * The list is loaded again whenever the reply to a change has been handled (event 5).
 */
public class CostCentreView implements NodeOwner, DocumentView, CostCentreEvents.Listener {
    /**
     * Null until the first showTabs; every action assumes showTabs has run.
     */
    private CostCentreSelectionDocument document;
    private CostCentreList list;
    private JScrollPane tab;

    private final Action newAction = new AbstractAction(Messages.getString("BILLING_CC_NEW")) {
        // Opens the wizard with no cost centre, so it creates a new one.
        public void actionPerformed(ActionEvent e) { new CostCentreWizard(CostCentreView.this); }
    };
    private final Action editAction = new AbstractAction(Messages.getString("BILLING_CC_EDIT")) {
        // Only reachable while a cost centre is selected, because selectionChanged disables it
        // otherwise.
        public void actionPerformed(ActionEvent e) { new CostCentreWizard(list.getSelectedCostCentre(), CostCentreView.this); }
    };
    private final Action deleteAction = new AbstractAction(Messages.getString("BILLING_CC_DELETE")) {
        // Deletes at once with no confirmation, using the stored form of the selection.
        public void actionPerformed(ActionEvent e) { document.deleteCostCentre(stored(list.getSelectedCostCentre())); }
    };
    private final Action renameAction = new AbstractAction(Messages.getString("BILLING_CC_RENAME")) {
        public void actionPerformed(ActionEvent e) {
            // Null when the dialog is cancelled or the name is blank, and the rename is then
            // skipped.
            String name = askName("BILLING_CC_RENAME");
            if (name != null)
                document.renameCostCentre(stored(list.getSelectedCostCentre()), name);
        }
    };
    private final Action duplicateAction = new AbstractAction(Messages.getString("BILLING_CC_DUPLICATE")) {
        public void actionPerformed(ActionEvent e) {
            String name = askName("BILLING_CC_DUPLICATE");
            if (name != null)
                document.duplicateCostCentre(list.getSelectedCostCentre(), name);
        }
    };

    public boolean owns(DataNode node) { return false; }

    public void expand(DataNode node, TreeUpdateHandler handler) { }

    public void showTabs(DataNode node, JTabbedPane tabs) {
        if (document == null) {
            document = new CostCentreSelectionDocument(FrameworkTools.getInstance().getContext());
            list = new CostCentreList();
            list.addListSelectionListener(new SelectionListener(this));
            tab = new JScrollPane(list);
        }
        // The same scroll pane is added as a tab on every show.
        tabs.addTab(node.getName(), tab);
        document.addView(this);
        CostCentreEvents.addListener(this);
        // Runs before load so the actions match the current selection before any reply arrives; on
        // first show nothing is selected and all four are disabled.
        selectionChanged(this);
        document.load();
    }

    /**
     * Unregisters the view but keeps the document and list for the next show.
     */
    public void hideTabs(DataNode node) {
        document.removeView(this);
        CostCentreEvents.removeListener(this);
    }

    public Action[] getActions(DataNode node) {
        return new Action[] {newAction, editAction, deleteAction, renameAction, duplicateAction};
    }

    public void updateView(BaseDocument d) {
        // setCostCentres keeps the selection on a cost centre with the same name, if one is still
        // listed.
        list.setCostCentres(document.getCostCentres());
        // The refill may have dropped the selection, so enablement is recomputed.
        selectionChanged(this);
    }

    public void costCentreEvent(int event, CostCentre first, CostCentre second) {
        // Any other event number is ignored.
        if (event == 5)
            document.load();
    }

    /** The actions on a cost centre are enabled while one is selected. */
    static void selectionChanged(CostCentreView view) {
        boolean selected = view.list.getSelectedCostCentre() != null;
        view.editAction.setEnabled(selected);
        view.deleteAction.setEnabled(selected);
        view.renameAction.setEnabled(selected);
        view.duplicateAction.setEnabled(selected);
    }

    /** The cost centre as the farm stores it (the SDB-users entry under its key). */
    private static CostCentre stored(CostCentre cc) {
        // A new object with the encoded name and the same id and type; the listed cost centre is
        // not changed.
        return new CostCentre(CostCentreWizardController.storedName(cc), cc.getId(), cc.getType());
    }

    private String askName(String titleKey) {
        String name = JOptionPane.showInputDialog(tab, Messages.getString("BILLING_CC_NEW_NAME"),
                Messages.getString(titleKey), JOptionPane.QUESTION_MESSAGE);
        // Trims the input: "  Sales " yields "Sales", and input that is empty after trimming
        // yields null.
        return name == null || name.trim().length() == 0 ? null : name.trim();
    }
}
