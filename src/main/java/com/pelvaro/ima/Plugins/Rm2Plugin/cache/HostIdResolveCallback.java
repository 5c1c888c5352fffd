/*
 * Ends a host-id lookup: the name resolution's outcome is stored on the lookup, which is then
 * signalled to report it.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** The server's name ends a host-id lookup. */
class HostIdResolveCallback implements ServerResultCallback {
    private final HostIdLookup lookup;

    HostIdResolveCallback(HostIdLookup lookup) {
        this.lookup = lookup;
    }

    public void onResult(boolean found, int hostId, ImaId server, String hostName) {
        lookup.found = found;
        // Stored even when the name was not found, unlike the host-name lookup.
        lookup.hostName = hostName;
        lookup.notifyCallback();
    }
}
