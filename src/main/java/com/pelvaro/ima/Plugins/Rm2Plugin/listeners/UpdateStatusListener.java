package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

/** Told by model.UpdateStatusNotifier when the status of the summary database's last update changes. */
public interface UpdateStatusListener {
    void lastUpdateStatusChanged(int newStatus, int oldStatus);
}
