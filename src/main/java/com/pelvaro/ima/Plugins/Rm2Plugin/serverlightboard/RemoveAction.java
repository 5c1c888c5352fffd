/*
 * Labelled with the properties message. It opens a MetricPropertiesDialog for the first selected
 * entry, but first checks a support level from LicenseUtil; when that level is not 1, a message
 * box is shown and no dialog is created.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.DataTypes.Session;
import com.pelvaro.ima.Ext.Framework.Tools.ActionUtil;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.properties.MetricPropertiesDialog;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

/**
 * "Properties" action of the server light board popup menu
 *
 */
class RemoveAction extends BaseAction {

	private final ServerLightBoard board;
	
	public RemoveAction(ServerLightBoard board) {
		super(Messages.getString("LB_POPUP_MENU_PROPERTIES"));
		this.board = board;
		ActionUtil.setMnemonic(this, Messages.getMnemonic("LB_POPUP_MENU_PROPERTIES"));
	}
	
	/**
	 * Handle action event generated (i.e. select option from popup menu) <br> 
	 * Opens the metric properties for the first selected entry, if supported.
	 * 
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {

		n[] selectedEntries = board.getSelectedEntries();
		Session m_session;
		MetricPropertiesDialog m_controller;

		m_session = Messages.getPlugin().getSession();
		
		// The support check does not depend on the selection. An unsupported level therefore stops
		// the action even when no rows are selected.
		int supportedVersion = LicenseUtil.getSupportLevel (0, (short) 23,
				(short) 4);

		if (supportedVersion != 1) {
			MessageBox.getInstance().showMessage(
					Messages.getString("METRIC_PROPS_2_NOT_SUPPORTED_TEXT"),
					Messages.getString("METRIC_PROPS_2_NOT_SUPPORTED_TITLE"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// With no selection, empty strings are passed as the object and counter names.
		String objectName  = "";
		String counterName = "";
		if (selectedEntries.length > 0) {
			// Only the first selected entry is read; any further selected rows are ignored.
			ServerEntry selected = (ServerEntry)selectedEntries[0];
			objectName = selected.getObjectName();
			counterName = selected.getCounterName();	
		}
		
		// Constructing the dialog with the plugin session is the last step; the method keeps no
		// other reference to it.
		m_controller = new MetricPropertiesDialog(m_session, objectName, counterName);
	}
}
