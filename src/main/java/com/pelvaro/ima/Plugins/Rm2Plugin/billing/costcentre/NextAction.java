package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Ext.Framework.DataTypes.LocalizedAction;
import com.pelvaro.ima.Ext.Widgets.wizard.WizardPanel;

import java.awt.event.ActionEvent;

/** The wizard's Enter key: presses Next. */
class NextAction extends LocalizedAction {
    private final CostCentreWizard wizard;

    NextAction(CostCentreWizard wizard, String i18nItem) {
        super(i18nItem);
        this.wizard = wizard;
    }

    /**
     * Keeps the wizard and, on each action event, fetches its panel through the static
     * CostCentreWizard.getPanel and presses its Next button, the same as a click.
     */
    public void actionPerformed(ActionEvent e) { CostCentreWizard.getPanel(wizard).pressButton(WizardPanel.NEXT); }
}
