package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** The server handle for a host-id lookup; then the server's name is resolved. */
class HostIdByIdCallback implements ServerByIdCallback {
    private final HostIdLookup lookup;

    HostIdByIdCallback(HostIdLookup lookup) {
        this.lookup = lookup;
    }

    public void onResult(boolean result, int hostId, ImaId server) {
        if (!result) {
            lookup.notifyCallback();
            return;
        }
        lookup.server = server;
        lookup.lookupByName();
    }
}
