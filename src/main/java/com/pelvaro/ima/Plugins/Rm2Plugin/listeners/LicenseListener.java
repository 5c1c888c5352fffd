package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

/** Told when the farm's licences or a server's resource-manager licence change. */
public interface LicenseListener {
    void farmLicensesChanged();

    void serverLicenseChanged(int serverIndex, boolean licensed);
}
