/*
 * Holds one cached server's name, host id and address for a debug list, where toString shows it as
 * the name followed by the id and address in parentheses.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** A row of the server cache's debug panel. */
class ServerEntry {
    final String hostName;
    final Integer hostId;
    final ImaId address;

    ServerEntry(ServerCachePanel panel, String hostName, Integer hostId, ImaId address) {
        this.hostName = hostName;
        this.hostId = hostId;
        this.address = address;
    }

    public String toString() {
        return hostName + " (" + hostId + ", " + address + ")";
    }
}
