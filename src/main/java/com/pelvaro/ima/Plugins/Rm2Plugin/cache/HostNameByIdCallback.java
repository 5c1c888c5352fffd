package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** The server handle for a host-name lookup; then the server's own name is resolved. */
class HostNameByIdCallback implements ServerByIdCallback {
    private final HostNameLookup lookup;

    HostNameByIdCallback(HostNameLookup lookup) {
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
