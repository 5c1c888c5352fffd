package com.pelvaro.ima.Plugins.Rm2Plugin.controls;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** A warning that lists the servers it concerns under its message. */
public class ServerListWarningDialog {
    private final Vector serverNames;
    private final String title, message;
    private final Window owner;

    public ServerListWarningDialog(Vector serverNames, String title, String message, Window owner) {
        this.serverNames = serverNames;
        this.title = title;
        this.message = message;
        this.owner = owner;
    }

    /** Shows the warning and returns once it is closed. */
    public void showDialog() {
        JList list = new JList(serverNames);
        list.setVisibleRowCount(Math.min(serverNames.size(), 8));
        JOptionPane.showMessageDialog(owner, new Object[] {message, new JScrollPane(list)}, title,
                JOptionPane.WARNING_MESSAGE);
    }
}
