package com.pelvaro.ima.Plugins.Rm2Plugin;

import com.pelvaro.ima.Ext.Framework.Tools.ResourceLoader;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

import java.util.ResourceBundle;

/** The resource-manager plug-in's static services: its strings and its connection to the farm. */
public class Messages {
    private static final String BUNDLE = "com.pelvaro.ima.Plugins.Rm2Plugin.Resources.bundle";
    private static ResourceBundle bundle;

    private Messages() { }

    /** The plug-in's text for key (the key itself when it has none). */
    public static synchronized String getString(String key) {
        if (bundle == null)
            bundle = ResourceLoader.loadBundle(Messages.class, BUNDLE);
        return ResourceLoader.lookup(bundle, key, key);
    }

    public static ImaConnection getConnection() {
        return ImaConnection.getInstance();
    }

    public static RmPlugin getPlugin() {
        return RmPlugin.getInstance();
    }
}
