package com.pelvaro.ima.Plugins.Rm2Plugin;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ApplicationCache;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ServerCache;

import java.awt.Frame;

/** The resource-manager plug-in, loaded by the console at start. */
public class RmPlugin {
    private static RmPlugin instance;

    /** The plug-in's nodes of the admin tree ("Resource Manager" and below). */
    private final ResourceManagerNodes nodes = new ResourceManagerNodes();

    /** Adds the plug-in's nodes, loads its caches from the farm and shuts them down when the console exits. */
    private RmPlugin() {
        ClientApp.getInstance().addOwner(nodes, nodes.getRoot());
        ApplicationCache.reload();
        ServerCache.reload();
        Runtime.getRuntime().addShutdownHook(new Thread("RM caches") {
            public void run() {
                ApplicationCache.shutdown();
                ServerCache.shutdown();
            }
        });
    }

    public static synchronized RmPlugin getInstance() {
        if (instance == null)
            instance = new RmPlugin();
        return instance;
    }

    /** The console's main window, owner of the plug-in's dialogs. */
    public Frame getMainFrame() {
        return ClientApp.getInstance().getMainWindow();
    }

    /** Leaves may be taken from any folder of the admin tree. */
    public static boolean isAllowedParent(DataNode parent) {
        return parent != null && parent.isContainer();
    }
}
