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

    /** The host of the farm server the console is connected to. */
    public static String getServer() {
        String address = Messages.getConnection().getAddress();
        return address.substring(0, address.lastIndexOf(':'));
    }

    /** Tells the user that the farm is not connected. */
    public static void showNotConnected(Object parent) {
        JOptionPane.showMessageDialog(parent instanceof Component ? (Component) parent : null, ClientApp.getNotConnectedText(), ClientApp.getString("ConsoleTitle", null),
                JOptionPane.WARNING_MESSAGE);
    }
}
