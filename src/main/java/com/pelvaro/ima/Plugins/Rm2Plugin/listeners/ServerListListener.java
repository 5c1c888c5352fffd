package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

/** Told by events.ServerListNotifier when the farm's server list changes. */
public interface ServerListListener {
    /** servers: the farm's servers now; removed: those that left it. */
    void onServerListChanged(int[] servers, int[] removed);
}
