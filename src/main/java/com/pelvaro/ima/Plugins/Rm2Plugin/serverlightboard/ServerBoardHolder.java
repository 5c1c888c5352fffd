/*
 * Restore All action: after the user confirms, it sends a request packet carrying the board's
 * server index through the board's event dispatcher. It then opens a progress dialog that shares
 * the same reply-status object. The static getBoard gives classes in this package access to a
 * holder's board; the ServerEventHandler is constructed with this action.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

/**
 * "Restore All" action of the server light board popup menu
 *
 */
class ServerBoardHolder extends BaseAction {

	private final ServerLightBoard board;
	
	public ServerBoardHolder(ServerLightBoard board) {
		super(Messages.getString("LB_POPUP_MENU_RESTORE_ALL"));
		this.board = board;
		ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_RESTORE_ALL"));
	}
	
	/**
	 * Handle action event generated (i.e. select option from popup menu) <br> 
	 * After confirmation, sends the restore-all request for the board's <br> 
	 * server and shows its progress.
	 * 
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		int option;

		option = MessageBox.getInstance().showConfirm(Messages.getString("RM_SERVER_LB_RESTORE_ALL_CONF"),
				Messages.getString("RM_SERVER_LB_RESTORE_ALL_TITLE"), JOptionPane.YES_NO_OPTION);

		// Only option 0 from the confirm dialog goes ahead. Any other answer returns without
		// sending anything.
		if (option == 0) {
			RequestPacket p = new RequestPacket((long) 0);
			// The packet carries just the board's server index, read through a static accessor on
			// ServerLightBoard.
			p.add(ServerLightBoard.getServerIndex(board));
			
			EventReplyStatus statusCB;
			// The same EventReplyStatus instance is handed both to sendRequest and to the progress
			// dialog.
			statusCB = new EventReplyStatus(board);

			ServerLightBoard.getEventDispatcher(board).sendRequest(new ServerEventHandler(this), p, statusCB);
			new RestoreMetricsProgressDialog(board, statusCB);
		}
	}
	
	/**
	 * Give access to the board of a holder
	 * 
	 * @param holder the action
	 * @return its light board
	 */
	static ServerLightBoard getBoard(ServerBoardHolder holder) {
		return holder.board;
	}
	
}
