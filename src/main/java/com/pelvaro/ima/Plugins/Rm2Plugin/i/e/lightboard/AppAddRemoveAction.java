/*
 * A popup action that opens the add/remove metrics controller for the plug-in session. When at
 * least one row is selected, the controller is limited to the object of the first selected entry.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.addremove.AddRemoveController;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n;
import com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard.ServerEntry;

import java.awt.event.ActionEvent;

/** "Add/Remove" of the application light board: adds or removes metrics, of the first selected one's object. */
class AppAddRemoveAction extends BaseAction {
    private final AppLightBoard board;

    AppAddRemoveAction(AppLightBoard board) {
        super(Messages.getString("LB_POPUP_MENU_ADD_REMOVE"));
        this.board = board;
        ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_ADD_REMOVE"));
    }

    public void actionPerformed(ActionEvent e) {
        n[] selected = board.getSelectedEntries();
        // Only the first selected entry counts, and it must be a ServerEntry or the cast throws.
        // With no selection, the controller opens without an object.
        if (selected.length > 0)
            new AddRemoveController(Messages.getPlugin().getSession(), ((ServerEntry) selected[0]).getObjectName()).open();
        else
            new AddRemoveController(Messages.getPlugin().getSession()).open();
    }
}
