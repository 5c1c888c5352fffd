package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

/** Told by events.ServerNotifier when a server joins, leaves or is created in the farm. */
public interface ServerEventListener {
    void serverAdded(int serverId);

    void onServerRemoved(int serverId);

    /** A server was created: its record and its name. */
    void serverCreated(RequestPacket snapshot, String serverName);
}
