package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

/** Told by model.DcsMonitor when the farm's data collection server (DCS) changes. */
public interface DcsStatusListener {
    /** Another server (host id; 0: none) is now the DCS. */
    void dcsHostChanged(int hostId);

    /** The DCS state (1 off, 2 on, 3 schema too old) or its status code (3 running) changed. */
    void dcsStatusChanged(int newStatus, int newStatusCode);
}
