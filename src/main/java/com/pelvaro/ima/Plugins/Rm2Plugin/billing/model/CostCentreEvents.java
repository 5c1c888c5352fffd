package com.pelvaro.ima.Plugins.Rm2Plugin.billing.model;

import java.util.Vector;

/**
 * Tells the cost-centre screens what happened to cost centres: 0 a request was sent, 1 one was
 * added (first), 3 one was renamed (first the old, second the new), 4 one was deleted (first),
 * 5 a request's reply has been handled. Listeners are called on the thread that fires.
 */
public class CostCentreEvents {
    public interface Listener {
        void costCentreEvent(int event, CostCentre first, CostCentre second);
    }

    private static final Vector listeners = new Vector();

    private CostCentreEvents() { }

    public static void addListener(Listener l) { listeners.add(l); }

    public static void removeListener(Listener l) { listeners.remove(l); }

    public static void fire(int event, CostCentre first, CostCentre second) {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((Listener) all[i]).costCentreEvent(event, first, second);
    }
}
