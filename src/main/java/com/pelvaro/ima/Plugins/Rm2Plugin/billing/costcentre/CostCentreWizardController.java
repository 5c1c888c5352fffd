package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.WizardDialog;
import com.pelvaro.ima.Ext.Framework.Tools.IMAHelpMgr;
import com.pelvaro.ima.Ext.Widgets.wizard.WizardPanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentre;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Runs the cost-centre wizard over its CostCentreDocument: the document loads the members of the
 * cost centre edited, the pages show and change them, Finish saves them and closes the wizard.
 */
class CostCentreWizardController implements CostCentreDocumentOwner, ActionListener {
    private final CostCentreDocument document;
    private WizardPanel panel;
    private WizardDialog dialog;

    CostCentreWizardController(FrameworkContext context, CostCentreView owner) {
        document = new CostCentreDocument(context, this, false, "");
    }

    CostCentreWizardController(FrameworkContext context, CostCentre costCentre, CostCentreView owner) {
        document = new CostCentreDocument(context, this, true, storedName(costCentre));
        document.load();
    }

    CostCentreWizardController(FrameworkContext context, boolean skipStep2, CostCentre costCentre, CostCentreView owner) {
        this(context, costCentre, owner);
    }

    /** The name the farm stores the cost centre under (the SDB-users entry under its key). */
    static String storedName(CostCentre costCentre) {
        Vector v = new Vector();
        v.add(costCentre);
        CostCentreDocument.encodeSdbUsersName(v);
        return ((CostCentre) v.get(0)).getName();
    }

    CostCentreDocument getDocument() { return document; }

    WizardPanel getPanel() { return panel; }

    void setPanel(WizardPanel panel) {
        this.panel = panel;
        panel.setListener(this);
    }

    void setDialog(WizardDialog dialog) { this.dialog = dialog; }

    void showDialog(Frame owner) {
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /** A user-data request finished: the pages show the farm's entries. */
    public void documentUpdated() { document.updateViews(); }

    public void actionPerformed(ActionEvent e) {
        if ("finish".equals(e.getActionCommand())) {
            document.saveCostCentre();
            dialog.dispose();
        } else if ("cancel".equals(e.getActionCommand()))
            dialog.dispose();
        else
            IMAHelpMgr.showHelp(dialog.getHelpId(), dialog);
    }
}
