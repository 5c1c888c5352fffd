/*
 * Labelled with the snooze message. For every selected entry, it asks the board's selection state
 * to snooze that entry by object, counter and instance name.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n;

import java.awt.event.ActionEvent;

/**
 * "Snooze" action of the server light board popup menu
 *
 */
 class RefreshAction extends BaseAction {

	private final ServerLightBoard board;
	
	public RefreshAction(ServerLightBoard board) {
		super(Messages.getString("LB_POPUP_MENU_SNOOZE"));
		this.board = board;
		ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_SNOOZE"));
	}
	
	/**
	 * Handle action event generated (i.e. select option from popup menu) <br> 
	 * Passes each selected entry to the board's selection state for snoozing.
	 * 
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		
		n [] selectedEntries = board.getSelectedEntries();

		// Every selected entry is visited, so an empty selection does nothing. Each element must
		// be a ServerEntry for the casts to succeed.
		for (int i = 0; i < selectedEntries.length; i++) {
			
			String objectName = ((ServerEntry)selectedEntries[i]).getObjectName();
			String counterName = ((ServerEntry)selectedEntries[i]).getCounterName();

			String instanceName = ((ServerEntry)selectedEntries[i]).getInstanceName();
			
			// The selection state is fetched again through ServerLightBoard's static accessor for
			// each entry.
			ServerLightBoard.getSelectionState(board).snooze(objectName, counterName, instanceName);
			
		}
	}
}
