/*
 * A popup action that opens the plug-in's redirector dialog each time it fires; it needs no
 * selection.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Ext.Widgets.dialogs.RedirectorDialog;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.event.ActionEvent;

/** "Redirect" of the application light board: opens the data redirector. */
class AppRedirectAction extends BaseAction {
    AppRedirectAction(AppLightBoard board) {
        super(Messages.getString("LB_POPUP_MENU_REDIRECT_TO_AMC"));
        ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_REDIRECT_TO_AMC"));
    }

    public void actionPerformed(ActionEvent e) {
        // A new dialog is built on every call, so nothing carries over between uses.
        new RedirectorDialog(Messages.getPlugin()).display();
    }
}
