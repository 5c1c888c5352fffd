package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The fee dialog: a new fee profile (no profile given) or a stored one, edited over a
 * FeeWizardDocument on the pages name (read-only for a stored one: the Rename action renames it),
 * settings and fees. OK (4) writes it (the document's finish), Cancel (2) drops the edits,
 * Delete (8) removes the fee selected on the fees page.
 * The dialog closes when its document is closed; the fee tree then refreshes again.
 */
class FeeDialog extends JDialog implements DocumentView {
    private final Controller controller = new Controller();
    private final FeeTreeDocument tree;
    final FeeWizardDocument document;
    final FeeNamePage namePage = new FeeNamePage();
    final FeeSettingsPage settingsPage = new FeeSettingsPage();
    final FeeListPage feesPage = new FeeListPage();

    FeeDialog(FeeTreeDocument tree, FeeProfileInfo profile) {
        super(Messages.getMainFrame(), Messages.getString(profile == null ? "BILLING_FP_NEW_TITLE" : "BILLING_FP_EDIT_TITLE"));
        this.tree = tree;
        document = new FeeWizardDocument(tree.getNode(), profile, tree) {
            protected void onClose() { dispose(); }
        };
        if (document.getIcon() != null)
            setIconImage(document.getIcon().getImage());
        JTabbedPane pages = new JTabbedPane();
        namePage.name.setEditable(profile == null);
        pages.addTab(Messages.getString("BILLING_FP_PAGE_NAME"), namePage);
        pages.addTab(Messages.getString("BILLING_FP_PAGE_SETTINGS"), settingsPage);
        pages.addTab(Messages.getString("BILLING_FP_PAGE_FEES"), feesPage);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(new OkAction(this, "BILLING_FP_OK")));
        buttons.add(new JButton(new CancelAction(this, "BILLING_FP_CANCEL")));
        buttons.add(new JButton(new DeleteAction(this, "BILLING_FP_DELETE_FEE")));
        getContentPane().add(pages, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { controller.buttonPressed(2); }
            public void windowClosed(WindowEvent e) { FeeDialog.this.tree.setAutoRefresh(true); }
        });
        document.addView(this);
        document.load();
        updateView(document);
        pack();
        setLocationRelativeTo(getOwner());
    }

    static Controller getController(FeeDialog dialog) { return dialog.controller; }

    /** The document is loaded: the pages show it. */
    public void updateView(BaseDocument d) {
        namePage.setProfileName(document.getProfileName());
        settingsPage.setSettings(document.getFeeSettings());
        feesPage.setFees(document.getFees());
    }

    /** Runs the dialog's buttons. */
    class Controller {
        void buttonPressed(int code) {
            if (code == 4) {
                for (JTable t : new JTable[] {feesPage.feeTable, feesPage.dayTable})
                    if (t.isEditing())
                        t.getCellEditor().stopCellEditing();
                document.setProfileName(namePage.getProfileName());
                document.setFeeSettings(settingsPage.getSettings());
                document.setFees(feesPage.getFees());
                document.finish();
            } else if (code == 2)
                document.close(false);
            else if (code == 8)
                feesPage.removeSelectedFee();
        }
    }
}
