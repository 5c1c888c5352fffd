package com.pelvaro.ima.Plugins.Rm2Plugin.util;

import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.Component;

import javax.swing.JOptionPane;

/** The state of the console's connection to the farm, for the plug-in's screens. */
public class FarmConnection {
    private FarmConnection() { }

    public static boolean isConnected() {
        return Messages.getConnection().isConnected();
    }

    /** Tells the user that the farm is not connected. */
    public static void showNotConnected(Component parent) {
        JOptionPane.showMessageDialog(parent, ClientApp.getNotConnectedText(), ClientApp.getString("ConsoleTitle", null),
                JOptionPane.WARNING_MESSAGE);
    }
}
