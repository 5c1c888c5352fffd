/*
 * Holds an application's name and id for a debug list, which shows each entry as the name followed
 * by the id in parentheses.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** A row of the application cache's debug panel. */
class AppEntry {
    final String appName;
    final ImaId appId;

    AppEntry(ApplicationCachePanel panel, String appName, ImaId appId) {
        this.appName = appName;
        this.appId = appId;
    }

    public String toString() {
        return appName + " (" + appId + ")";
    }
}
