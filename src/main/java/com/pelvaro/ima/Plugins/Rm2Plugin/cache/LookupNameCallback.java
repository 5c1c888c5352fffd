package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** The debug panel's "Lookup name": the result is kept in the cache as a blocking lookup would keep it. */
class LookupNameCallback implements ServerLookupCallback {
    private final ServerCachePanel panel;

    LookupNameCallback(ServerCachePanel panel) {
        this.panel = panel;
    }

    public void onResult(boolean found, int hostId, ImaId server, String hostName) {
        ServerCache.recordLookupOf(ServerCachePanel.ownerOf(panel), found, hostId, server, hostName, Integer.valueOf(hostId));
        ServerCache.redraw(panel);
    }
}
