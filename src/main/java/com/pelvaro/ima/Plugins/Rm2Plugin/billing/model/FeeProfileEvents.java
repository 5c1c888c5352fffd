package com.pelvaro.ima.Plugins.Rm2Plugin.billing.model;

import java.util.Vector;

/**
 * Tells the fee-profile screens what happened to fee profiles: 0 a request was sent, 1 one was
 * added or duplicated (first), 3 one was renamed (first the id, second the new name), 4 one was
 * deleted (first), 5 a request's reply has been handled. Listeners are called on the thread that
 * fires.
 */
public class FeeProfileEvents {
    public interface Listener {
        void feeProfileEvent(int event, FeeProfileInfo first, FeeProfileInfo second);
    }

    private static final Vector listeners = new Vector();

    private FeeProfileEvents() { }

    public static void addListener(Listener l) { listeners.add(l); }

    public static void removeListener(Listener l) { listeners.remove(l); }

    public static void fire(int event, FeeProfileInfo first, FeeProfileInfo second) {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((Listener) all[i]).feeProfileEvent(event, first, second);
    }
}
