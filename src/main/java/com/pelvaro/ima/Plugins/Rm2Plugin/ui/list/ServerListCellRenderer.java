/*
 * Cell renderer that shows a server by its server name, or a group by its text, each with its icon
 * and an accessible name prefixed with its type.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.ui.list;

import com.pelvaro.ima.Ext.UserSAL.UserGroup;
import com.pelvaro.ima.Ext.UserSAL.UserServer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders icon and name for server and group items.
 */

class ServerListCellRenderer extends DefaultListCellRenderer {

	private final AccountListPanel owner;

	ServerListCellRenderer(AccountListPanel owner){
		this.owner = owner;
	}
	
	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {
		// Sets the default colours and toString text first; values that are neither servers nor
		// groups keep that default.
		super.
			getListCellRendererComponent(
			list,
			value,
			index,
			isSelected,
			cellHasFocus);
		if (value instanceof UserServer) {
			UserServer server = (UserServer) value;
			setIcon(server.getIcon());
			// Servers show only the server name, while the accessible name adds the type
			// description in front.
			setText(server.getServerName());
			getAccessibleContext().setAccessibleName(server.getTypeDescription() + " " + server.getServerName());
		} 
		else if (value instanceof UserGroup) {
			UserGroup entry = (UserGroup) value;
			setIcon(entry.getGroupIcon());
			setText(entry.toString());
			getAccessibleContext().setAccessibleName(entry.getGroupTypeName() + " " + entry.toString());
		}

		return this;
	}
}
