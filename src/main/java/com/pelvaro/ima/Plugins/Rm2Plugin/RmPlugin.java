package com.pelvaro.ima.Plugins.Rm2Plugin;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ApplicationCache;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ServerCache;

import java.awt.Frame;

import javax.swing.ImageIcon;

/** The resource-manager plug-in, loaded by the console at start. */
public class RmPlugin {
    private static RmPlugin instance;

    /** The console the plug-in's nodes were added to. */
    private ClientApp console;

    /** Adds the plug-in's nodes, loads its caches from the farm and shuts them down when the console exits. */
    private RmPlugin() {
        join();
        ApplicationCache.reload();
        ServerCache.reload();
        Runtime.getRuntime().addShutdownHook(new Thread("RM caches") {
            public void run() {
                ApplicationCache.shutdown();
                ServerCache.shutdown();
            }
        });
    }

    /** The plug-in; a console it has not joined yet (started again) gets the plug-in's nodes too. */
    public static synchronized RmPlugin getInstance() {
        if (instance == null)
            instance = new RmPlugin();
        else if (instance.console != ClientApp.getInstance())
            instance.join();
        return instance;
    }

    /** Adds the plug-in's nodes ("Resource Manager" and below) to the console. */
    private void join() {
        console = ClientApp.getInstance();
        ResourceManagerNodes nodes = new ResourceManagerNodes();
        console.addOwner(nodes, nodes.getRoot());
    }

    /** The console's main window, owner of the plug-in's dialogs. */
    public Frame getMainFrame() {
        return ClientApp.getInstance().getMainWindow();
    }

    /** The plug-in's icon at path below its package (Resources/...), with that description; null when there is none. */
    public ImageIcon getIcon(String path, String description) {
        java.net.URL url = RmPlugin.class.getResource(path);
        return url == null ? null : new ImageIcon(url, description);
    }

    /** Leaves may be taken from any folder of the admin tree. */
    public static boolean isAllowedParent(DataNode parent) {
        return parent != null && parent.isContainer();
    }
}
