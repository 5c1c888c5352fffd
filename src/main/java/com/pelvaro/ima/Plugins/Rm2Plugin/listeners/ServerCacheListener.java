package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

/** Told when the server cache changes. */
public interface ServerCacheListener {
    void rmServerCacheUpdated();

    void serverAdded(int hostId, String hostName);

    void serverRemoved(int hostId, String hostName);
}
