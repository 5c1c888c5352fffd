/*
 * Ends a host-name lookup by copying the resolution's outcome onto the lookup and then signalling
 * it, so its report already sees found and hostName.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** The server's own name ends a host-name lookup. */
class HostNameResolveCallback implements ServerResultCallback {
    private final HostNameLookup lookup;

    HostNameResolveCallback(HostNameLookup lookup) {
        this.lookup = lookup;
    }

    public void onResult(boolean found, int hostId, ImaId server, String hostName) {
        lookup.found = found;
        // A failed resolve leaves hostName as it was.
        if (found)
            lookup.hostName = hostName;
        lookup.notifyCallback();
    }
}
