/*
 * Asks a session's server to track one metric and records each successful request in a table
 * shared by every controller. The table is keyed by server index, object, counter and instance,
 * and isTracked looks keys up in it.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.tracking;

import com.pelvaro.ima.Ext.Framework.DataTypes.Session;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

import java.util.Hashtable;

/** Tracks a metric (object, counter, instance) of the session's server: the farm is asked to track it. */
public class TrackingController {
    /**
     * Nothing in this class removes entries, so a key stays once its request has succeeded.
     */
    private static final Hashtable tracked = new Hashtable();

    private final int server;
    private final String key;
    private final String object;
    private final String counter;
    private final String instance;

    public TrackingController(Session session, String object, String counter, String instance) {
        server = session.getServer().getIndex();
        key = key(object, counter, instance, session);
        this.object = object;
        this.counter = counter;
        this.instance = instance;
    }

    public static boolean isTracked(String object, String counter, String instance, Session session) {
        return tracked.containsKey(key(object, counter, instance, session));
    }

    public void start() {
        // The key is recorded only when the reply reports success, so a failed request leaves
        // isTracked false. A repeated success replaces the earlier controller under the same key.
        if (new RmSalBase().sendMetricRequest(RmSalBase.TRACK, server, object, counter, instance).isSuccess())
            tracked.put(key, this);
    }

    private static String key(String object, String counter, String instance, Session session) {
        // The parts are joined with newlines: index 3 with "Proc", "CPU" and "_Total" gives
        // "3\nProc\nCPU\n_Total". A null part becomes the text "null".
        return session.getServer().getIndex() + "\n" + object + "\n" + counter + "\n" + instance;
    }
}
