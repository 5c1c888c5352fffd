package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/**
 * Looks up the server with a host name and reports the result to a callback.
 */
class HostNameLookup {

    /**
     * hostId, server and found keep their defaults (0, null, false) until a lookup step sets them.
     */
    int hostId;
    ImaId server;
    String hostName;
    boolean found = false;
    ServerResultCallback callback;
    boolean blocking = false;
    private final ServerCache owner;

    /**
     * Constructor.
     * @param hostName Name of the host
     * @param callback Callback to notify results to
     */
    public HostNameLookup(ServerCache owner, String hostName, ServerResultCallback callback, boolean blockingFlag) {
        this.owner = owner;
        this.hostName = hostName;
        this.callback = callback;
        this.blocking = blockingFlag;
        // The lookup starts inside the constructor, so the callback can run before the constructor
        // returns.
        lookup();
    }

    /**
     * Perform the lookup for the server with this host name
     */
    public void lookup() {
        // If the request already reports done, the callback gets the fields as they stand at that
        // moment.
        if (ServerCache.commSrvClientOf(this.owner).requestByName(new HostNameQueryCallback(this), this.hostName).isDone()) {
            notifyCallback();
        }
    }

    /**
     * Looks up the server by its host id.
     */
    void lookupById() {
        // Uses the hostId field, so it must already hold the resolved id.
        new ServerByIdLookup(this.owner, hostId, new HostNameByIdCallback(this));
    }

    /**
     * Resolves the server name for the host id.
     */
    void lookupByName() {
        new ServerNameResolver(this.owner, hostId, new HostNameResolveCallback(this));
    }

    /**
     * Callback to the caller of a lookup class for a single server name with the found flag,
     * host id, server and host name.
     */
    void notifyCallback() {
        // A null callback is allowed; the result is then dropped.
        if (callback != null)
            callback.onResult(found, hostId, server, hostName);
    }

    static ServerCache ownerOf(HostNameLookup lookup) {
        return lookup.owner;
    }

}
