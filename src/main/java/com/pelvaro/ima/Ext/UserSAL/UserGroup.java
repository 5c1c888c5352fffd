/*
 * A group entry whose name joins domain and group with a backslash; the domain is also kept as a
 * field.
 */
package com.pelvaro.ima.Ext.UserSAL;

import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;

import javax.swing.Icon;

/** A group of user accounts, named DOMAIN\group. */
public class UserGroup extends UserEntry {
    public UserGroup(String domain, String groupName) {
        // E.g. domain "CORP" and group "Admins" give the name CORP\Admins, which equals compares
        // together with the type.
        super(domain + "\\" + groupName, TYPE_GROUP);
        setField(DOMAIN, domain);
    }

    public Icon getGroupIcon() { return FrameworkTools.getInstance().getIcon("group"); }
    public String getGroupTypeName() { return ClientApp.getString("GroupTypeDescription", null); }
}
