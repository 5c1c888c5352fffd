package com.pelvaro.ima.Plugins.Rm2Plugin.events;

import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ServerEventListener;

import java.util.Vector;

/** The ServerEventListeners of the plug-in, told when a server joins, leaves or is created in the farm. */
public class ServerNotifier {
    private static final Vector listeners = new Vector();

    private ServerNotifier() { }

    public static void addListener(ServerEventListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(ServerEventListener listener) { listeners.remove(listener); }
}
