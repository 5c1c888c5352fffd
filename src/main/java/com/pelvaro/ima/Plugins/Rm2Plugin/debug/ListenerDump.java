/*
 * Builds a text of the owner's name, the listener count and each listener's toString on its own
 * line, then shows it in an information dialog.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.debug;

import java.util.Vector;

import javax.swing.JOptionPane;

/** Shows the listeners an object holds (for the debug panels). */
public class ListenerDump {
    private ListenerDump() { }

    public static void show(String owner, Vector listeners) {
        StringBuffer text = new StringBuffer(owner + " " + listeners.size() + " listener(s)");
        // Loops over an array copy, so the loop does not run over the live vector.
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            text.append('\n').append(all[i]);
        JOptionPane.showMessageDialog(null, text.toString(), "Listeners", JOptionPane.INFORMATION_MESSAGE);
    }
}
