/*
 * A user entry named by joining domain and account with a backslash, which also stores the domain
 * and the full name as fields. getAccountName splits the name back after its first backslash, and
 * toString puts the full name first when it is not empty.
 */
package com.pelvaro.ima.Ext.UserSAL;

import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;

import javax.swing.Icon;

/** A user account of the farm: named DOMAIN\account, with its full name ("" when it has none). */
public class UserAccount extends UserEntry {
    public UserAccount(String domain, String accountName, String fullName) {
        super(domain + "\\" + accountName, TYPE_USER);
        setField(DOMAIN, domain);
        setField(FULL_NAME, fullName);
    }

    public Icon getIcon() { return FrameworkTools.getInstance().getIcon("user"); }
    public String getFullName() { return getField(FULL_NAME); }
    /**
     * Example: "CORP\svc" gives "svc". A name with no backslash is returned whole, because -1 + 1
     * is 0.
     */
    public String getAccountName() { return getName().substring(getName().indexOf('\\') + 1); }
    public String getTypeDescription() { return ClientApp.getString("UserTypeDescription", null); }

    /**
     * Example: full name "Admin" gives "Admin (CORP\svc)"; an empty full name gives just
     * "CORP\svc".
     */
    public String toString() { return getFullName().length() == 0 ? getName() : getFullName() + " (" + getName() + ")"; }
}
