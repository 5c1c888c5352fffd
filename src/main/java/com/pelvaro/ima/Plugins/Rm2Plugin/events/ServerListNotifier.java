package com.pelvaro.ima.Plugins.Rm2Plugin.events;

import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ServerListListener;

import java.util.Vector;

/** The ServerListListeners of the plug-in, told when the farm's server list changes. */
public class ServerListNotifier {
    private static final Vector listeners = new Vector();

    private ServerListNotifier() { }

    public static void addListener(ServerListListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(ServerListListener listener) { listeners.remove(listener); }
}
