package com.pelvaro.ima.Plugins.Rm2Plugin;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;

import java.awt.Frame;

/** The resource-manager plug-in, loaded by the console at start. */
public class RmPlugin {
    private static RmPlugin instance;

    /** The plug-in's nodes of the admin tree ("Resource Manager" and below). */
    private final ResourceManagerNodes nodes = new ResourceManagerNodes();

    private RmPlugin() {
        ClientApp.getInstance().addOwner(nodes, nodes.getRoot());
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
