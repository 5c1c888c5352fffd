/*
 * Cell renderer that shows a user account or group with its icon and text, and sets an accessible
 * name that starts with the item's type description.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.ui.list;

import com.pelvaro.ima.Ext.UserSAL.UserAccount;
import com.pelvaro.ima.Ext.UserSAL.UserGroup;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders icon and name for account and group items.
 */
class AppListCellRenderer extends DefaultListCellRenderer {

	private final AccountListPanel owner;

	AppListCellRenderer(AccountListPanel owner){
		this.owner = owner;
	}
	/**
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {
		// The default renderer first sets selection colours, the focus border and the value's
		// toString text; the branches below then replace the icon and text, and any other value
		// keeps the default.
		super.
			getListCellRendererComponent(
			list,
			value,
			index,
			isSelected,
			cellHasFocus);

		if (value instanceof UserAccount) {
			UserAccount account = (UserAccount) value;
			setIcon(account.getIcon());
			// An empty full name falls back to the account name and domain, so account svc in
			// domain LAB shows as svc (LAB).
			if (account.getFullName().length() == 0) {
				setText(account.getAccountName() + " (" + account.getDomain() + ")");
				getAccessibleContext().setAccessibleName(account.getTypeDescription() + " " + account.getAccountName() + " (" + account.getDomain() + ")");
			}
			else {
				setText(account.toString());
				getAccessibleContext().setAccessibleName(account.getTypeDescription() + " " + account.toString());
			} 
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
