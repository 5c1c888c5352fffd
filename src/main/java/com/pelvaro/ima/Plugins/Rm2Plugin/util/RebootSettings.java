package com.pelvaro.ima.Plugins.Rm2Plugin.util;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.LaunchData;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ServerCache;

/** The plug-in's answers about a server's settings: the server id of a node or name. */
public class RebootSettings {
    private static RebootSettings instance;

    private RebootSettings() { }

    public static synchronized RebootSettings getInstance() {
        if (instance == null)
            instance = new RebootSettings();
        return instance;
    }

    /** The reboot mode a schedule page starts in: 0, the schedule of the one server it is launched for. */
    public static int getRebootMode(LaunchData launchData) {
        return 0;
    }

    /** The id of the server that the admin-tree node stands for (-1: unknown). */
    public static int getServerId(DataNode target) {
        return getInstance().findServerId(target.getName());
    }

    /** The id (host id) of the server of that name, from the server cache; -1 when it has none. */
    public int findServerId(String serverName) {
        int id = ServerCache.lookupId(serverName);
        return id == ServerCache.NOT_FOUND ? -1 : id;
    }
}
