/*
 * A server entry of type TYPE_SERVER, with the server's icon and localized type text.
 */
package com.pelvaro.ima.Ext.UserSAL;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;

import javax.swing.Icon;

/** A server of the farm, as an entry of the user data. */
public class UserServer extends UserEntry {
    public UserServer(String serverName) { super(serverName, TYPE_SERVER); }

    /**
     * The icon key is "node" followed by the value of DataNode.SERVER.
     */
    public Icon getIcon() { return FrameworkTools.getInstance().getIcon("node" + DataNode.SERVER); }
    /**
     * The server name is simply the entry's name.
     */
    public String getServerName() { return getName(); }
    public String getTypeDescription() { return ClientApp.getString("ServerTypeDescription", null); }
}
