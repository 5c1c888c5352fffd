package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/**
 * Interface used by clients of HostIdLookup to be called back with the server based on the input
 * host id.
 */
public interface ServerLookupCallback {

    /**
     * Callback to asynchronous lookups when they complete either successfully or with an error.
     * @param found flag to indicate if the server was found. True if the server was found.  Otherwise false.
     * @param hostId Id of the server that was looked up.
     * @param server id of the server.  null if not found
     * @param hostName name of the server if found, null if not found.
     */
    public abstract void onResult (boolean found, int hostId, ImaId server, String hostName);
}
