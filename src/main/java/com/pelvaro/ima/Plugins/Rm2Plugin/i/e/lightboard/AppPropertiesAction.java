/*
 * A popup action that shows a non-modal properties dialog for the first selected metric. It first
 * checks the support level, and when that level is not 1 it shows a warning instead.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.properties.MetricPropertiesDialog;
import com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard.ServerEntry;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

/** "Properties" of the application light board: the first selected metric's properties, where the farm supports them. */
class AppPropertiesAction extends BaseAction {
    private final AppLightBoard board;

    AppPropertiesAction(AppLightBoard board) {
        super(Messages.getString("LB_POPUP_MENU_PROPERTIES"));
        this.board = board;
        ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_PROPERTIES"));
    }

    public void actionPerformed(ActionEvent e) {
        // Only a support level of exactly 1 for these arguments lets the dialog open. Any other
        // value shows the warning and returns.
        if (LicenseUtil.getSupportLevel(0, (short) 23, (short) 4) != 1) {
            MessageBox.getInstance().showMessage(Messages.getString("METRIC_PROPS_2_NOT_SUPPORTED_TEXT"),
                    Messages.getString("METRIC_PROPS_2_NOT_SUPPORTED_TITLE"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        n[] selected = board.getSelectedEntries();
        // With no selection the dialog still opens, with the object and counter fields empty. The
        // dialog shows itself from its constructor, so no reference to it is kept.
        ServerEntry entry = selected.length > 0 ? (ServerEntry) selected[0] : null;
        new MetricPropertiesDialog(Messages.getPlugin().getSession(), entry == null ? "" : entry.getObjectName(),
                entry == null ? "" : entry.getCounterName());
    }
}
