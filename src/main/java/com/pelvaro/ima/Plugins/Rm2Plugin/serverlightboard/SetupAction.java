/*
 * Menu action that opens the add/remove controller with the plugin's current session. When rows
 * are selected it passes the name of the first selected entry; otherwise it opens the controller
 * without an object name.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.DataTypes.Session;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.addremove.AddRemoveController;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n;

import java.awt.event.ActionEvent;

/**
 * "Add/Remove" action of the server light board popup menu
 *
 */
class SetupAction extends BaseAction {

	private final ServerLightBoard board;
	
	/**
	 * The label and the mnemonic both come from the same message key.
	 */
	public SetupAction(ServerLightBoard board) {
		super(Messages.getString("LB_POPUP_MENU_ADD_REMOVE"));
		this.board = board;
		ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_ADD_REMOVE"));
	}
	
	/**
	 * Handle action event generated (i.e. select option from popup menu) <br> 
	 * Opens the add/remove controller, for the first selected entry if any.
	 * 
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		n [] selectedEntries = board.getSelectedEntries();

		Session m_session = Messages.getPlugin().getSession();

		// Only the first selected entry is used, and it must be a ServerEntry or the cast fails.
		// An empty selection takes the no-name branch.
		if (selectedEntries.length > 0) {
			String objectName = ((ServerEntry) selectedEntries[0]).getObjectName();
			AddRemoveController ctrl = new AddRemoveController(m_session, objectName);
			ctrl.open();
		} else  {
			AddRemoveController ctrl = new AddRemoveController(m_session);
			ctrl.open();
		}
	}
}
