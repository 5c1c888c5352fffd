package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** The debug panel's "Lookup id": the result is kept in the cache as a blocking lookup would keep it. */
class LookupIdCallback implements ServerResultCallback {
    private final ServerCachePanel panel;

    LookupIdCallback(ServerCachePanel panel) {
        this.panel = panel;
    }

    public void onResult(boolean found, int hostId, ImaId server, String hostName) {
        ServerCache.recordLookupOf(ServerCachePanel.ownerOf(panel), found, hostId, server, hostName, hostName);
        ServerCache.redraw(panel);
    }
}
