package com.pelvaro.ima.Plugins.Rm2Plugin.model;

import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.UpdateStatusListener;

import java.util.Vector;

/** The UpdateStatusListeners of the plug-in, told when the status of the summary database's last update changes. */
public class UpdateStatusNotifier {
    private static final Vector listeners = new Vector();

    private UpdateStatusNotifier() { }

    public static void addListener(UpdateStatusListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(UpdateStatusListener listener) { listeners.remove(listener); }
}
