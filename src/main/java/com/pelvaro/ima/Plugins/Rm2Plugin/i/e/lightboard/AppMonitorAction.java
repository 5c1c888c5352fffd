/*
 * A popup action that passes the object, counter and instance of every selected row to one
 * SelectionState, which lives as long as the action.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.dispatch.SelectionState;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n;
import com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard.ServerEntry;

import java.awt.event.ActionEvent;

/** "Monitor" of the application light board: monitors each selected metric. */
class AppMonitorAction extends BaseAction {
    private final AppLightBoard board;
    private final SelectionState selectionState = new SelectionState();

    AppMonitorAction(AppLightBoard board) {
        super(Messages.getString("LB_POPUP_MENU_MONITOR"));
        this.board = board;
        ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_MONITOR"));
    }

    public void actionPerformed(ActionEvent e) {
        n[] selected = board.getSelectedEntries();
        // An empty selection does nothing. Every entry must be a ServerEntry; a bad one throws
        // partway through, after the earlier entries have already been passed on.
        for (int i = 0; i < selected.length; i++) {
            ServerEntry entry = (ServerEntry) selected[i];
            selectionState.monitor(entry.getObjectName(), entry.getCounterName(), entry.getInstanceName());
        }
    }
}
