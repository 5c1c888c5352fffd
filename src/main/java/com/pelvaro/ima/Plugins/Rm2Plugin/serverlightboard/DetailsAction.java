/*
 * Labelled with the redirect message. It opens a RedirectorDialog for the plugin without reading
 * the board's selection, after making sure the dialog's preferred size meets a minimum.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Ext.Widgets.dialogs.RedirectorDialog;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

/**
 * Invoke the data redirector
 *
 */
class DetailsAction extends BaseAction {

	private final ServerLightBoard board;
	
	public DetailsAction(ServerLightBoard board) {
		super(Messages.getString("LB_POPUP_MENU_REDIRECT_TO_AMC"));
		this.board = board;
		ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_REDIRECT_TO_AMC"));
	}
	
	/**
	 * Handle action event generated (i.e. select option from popup menu) <br> 
	 * Triggers the redirectors dialog to appear.
	 * 
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {

		RedirectorDialog inst = new RedirectorDialog(Messages.getPlugin());

		Dimension pref = inst.getPreferredSize();
		// Each dimension is raised to at least 400 wide and 100 high, and larger values are kept.
		// For example, a preferred size of 350 by 180 becomes 400 by 180.
		if (pref.width < 400) pref.width = 400;
		if (pref.height < 100) pref.height = 100;
		inst.setPreferredSize(pref);

		// The size is set before display, so the minimum applies when the dialog first appears.
		inst.display();
	}
}
