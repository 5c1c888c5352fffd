/*
 * Four no-argument hooks for load, unload, disable and refresh.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

public interface BillingReportCallbacks {
    void onLoad();

    void onUnload();

    void onDisable();

    void onRefresh();
}
