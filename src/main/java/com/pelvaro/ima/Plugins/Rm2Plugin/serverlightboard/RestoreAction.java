/*
 * Labelled with the track message. It reads the object, counter and instance of the first selected
 * entry and starts a TrackingController for them, unless TrackingController reports that this
 * combination is already tracked in the plugin's session.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.tracking.TrackingController;

import java.awt.event.ActionEvent;

/**
 * "Track" action of the server light board popup menu
 *
 */
class RestoreAction extends BaseAction {

	private final ServerLightBoard board;
	
	public RestoreAction(ServerLightBoard board) {
		super(Messages.getString("LB_POPUP_MENU_TRACK"));
		this.board = board;
		ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_TRACK"));
	}
	
	/**
	 * Method invoked when option selected from popup menu <br>
	 * Starts tracking the first selected entry unless it is already tracked.
	 *
	 * @param event (ActionEvent) indicates menu item selected 
	 */
	public void actionPerformed(ActionEvent event) {

		n [] selectedEntries = board.getSelectedEntries();
		
		String objectName;
		String counterName;
		String instanceName;
		
		// This expects at least one selected entry. With none, reading element 0 throws, and any
		// rows after the first are ignored.
		objectName = ((ServerEntry)selectedEntries[0]).getObjectName();
		counterName = ((ServerEntry)selectedEntries[0]).getCounterName();
		instanceName = ((ServerEntry)selectedEntries[0]).getInstanceName();
		
		// The check and the new controller both use the plugin's current session, and start runs
		// on the new controller immediately.
		if (!TrackingController.isTracked (objectName, counterName, instanceName,
						Messages.getPlugin().getSession()) )
			new TrackingController(Messages.getPlugin().getSession(),
							   objectName, counterName, instanceName).start();
		
	}
}
