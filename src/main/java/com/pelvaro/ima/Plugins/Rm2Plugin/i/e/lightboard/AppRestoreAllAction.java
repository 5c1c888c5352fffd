/*
 * A popup action that sends a restore-all request for the selected server once the user confirms.
 * The request goes out through a new EventDispatcher, and its reply comes back to an anonymous
 * handler that shows an error box on failure.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.events.EventHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.PluginConstants;
import com.pelvaro.ima.Plugins.Rm2Plugin.dispatch.EventDispatcher;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.SelectedServer;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

/** "Restore All" of the application light board: after confirmation, restores the selected server's metrics. */
class AppRestoreAllAction extends BaseAction {
    private final AppLightBoard board;

    AppRestoreAllAction(AppLightBoard board) {
        super(Messages.getString("LB_POPUP_MENU_RESTORE_ALL"));
        this.board = board;
        ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_RESTORE_ALL"));
    }

    public void actionPerformed(ActionEvent e) {
        // Only a result of 0 goes on; any other answer returns without sending anything.
        if (MessageBox.getInstance().showConfirm(Messages.getString("RM_SERVER_LB_RESTORE_ALL_CONF"),
                Messages.getString("RM_SERVER_LB_RESTORE_ALL_TITLE"), JOptionPane.YES_NO_OPTION) != 0)
            return;
        RequestPacket p = new RequestPacket(RmSalBase.RESTORE_ALL);
        // The packet carries just the selected server's index, read when the action fires rather
        // than when it was built.
        p.add(SelectedServer.getIndex());
        // The variable is final so the anonymous handler can use this same dispatcher to decode
        // the reply.
        final EventDispatcher dispatcher = new EventDispatcher(Messages.getConsole());
        dispatcher.sendRequest(new EventHandler() {
            public int handleEvent(ImaMessage event) {
                ImaResult result = dispatcher.dispatch(event);
                if (result.isFailure())
                    MessageBox.getInstance().showError(Messages.getString("RM_SERVER_LB_RESTORE_METRICS_UNABLE_TO_WRITE"),
                            PluginConstants.RESTORE_METRICS_ERROR);
                // The handler returns 0 whether the restore succeeded or not; a failure reaches
                // only the user, through the error box.
                return 0;
            }
        }, p, board);
    }
}
