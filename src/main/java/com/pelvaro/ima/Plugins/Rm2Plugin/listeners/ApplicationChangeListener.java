package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** Told of the farm's application events: one added, one removed, one given a (new) name. */
public interface ApplicationChangeListener {
    void applicationAdded(ImaId applicationId);

    void removeApp(ImaId applicationId);

    void putApp(ImaId applicationId, String applicationName);
}
