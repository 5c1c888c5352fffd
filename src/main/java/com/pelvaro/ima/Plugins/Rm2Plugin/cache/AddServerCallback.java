package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** The debug panel's "Add server": a server found by name joins the RM servers of the cache. */
class AddServerCallback implements ServerResultCallback {
    private final ServerCachePanel panel;

    AddServerCallback(ServerCachePanel panel) {
        this.panel = panel;
    }

    public void onResult(boolean found, int hostId, ImaId server, String hostName) {
        ServerCache owner = ServerCachePanel.ownerOf(panel);
        if (found)
            ServerCache.addServerOf(owner, hostId, hostName, server);
        else
            ServerCache.recordLookupOf(owner, false, hostId, server, hostName, hostName);
        ServerCache.redraw(panel);
    }
}
