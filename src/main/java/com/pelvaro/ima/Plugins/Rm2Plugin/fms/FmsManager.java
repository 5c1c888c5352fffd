package com.pelvaro.ima.Plugins.Rm2Plugin.fms;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.ShortHolder;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Ext.Framework.messaging.MessageHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.FmsChangeListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmMasterMonitorSal;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

import java.util.Vector;

/**
 * Knows the farm's primary and secondary FMS (the master monitor's primary and secondary master,
 * by server index; 0 while unknown). It asks the master monitor when first used and again on
 * every FMS status event, and tells the listeners when either moves.
 */
public class FmsManager {
    /** The master monitor's event: a server's FMS status changed. */
    static final short FMS_STATUS_EVENT = 0x1019;

    private static final FmsManager instance = new FmsManager();
    private static final Vector listeners = new Vector();
    private static ImaConnection watched;
    private static int primaryFms;
    private static int secondaryFms;
    /** The host ids of the primary and secondary FMS (0 while unknown). */
    private static volatile int primaryFmsHost;
    private static volatile int secondaryFmsHost;

    private FmsManager() { }

    public static synchronized void addListener(FmsChangeListener listener) {
        watch();
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static synchronized void removeListener(FmsChangeListener listener) {
        listeners.remove(listener);
    }

    /** The primary FMS's server index (0 while unknown). */
    public static synchronized int getPrimaryFms() {
        watch();
        return primaryFms;
    }

    /** The primary FMS's host id (0 while unknown). */
    public static synchronized int getPrimaryFmsHost() {
        watch();
        return primaryFmsHost;
    }

    /** The secondary FMS's host id (0 while unknown or when there is none). */
    public static synchronized int getSecondaryFmsHost() {
        watch();
        return secondaryFmsHost;
    }

    /** Asks the master monitor for the primary and secondary FMS; listeners hear of a change. */
    public static void refresh() {
        final RmMasterMonitorSal sal = new RmMasterMonitorSal(new FrameworkContext(Messages.getConnection()));
        sal.sendPrimaryMasterQuery(new ResponseHandler() {
            public void handleResponse(ImaMessage reply) {
                IntHolder app = new IntHolder(), host = new IntHolder();
                if (sal.QueryPrimaryMaster_R(reply, app, host).succeeded()) {
                    primaryFmsHost = host.value;
                    changed(true, app.value);
                }
            }
        });
        sal.sendSecondaryMasterQuery(new ResponseHandler() {
            public void handleResponse(ImaMessage reply) {
                ShortHolder index = new ShortHolder();
                IntHolder host = new IntHolder();
                if (sal.QuerySecondaryMaster_R(reply, index, host).succeeded()) {
                    secondaryFmsHost = host.value;
                    changed(false, index.value);
                }
            }
        });
    }

    /** The FMS status event: the masters may have moved. */
    public void onFmsStatus(ImaMessage event) {
        refresh();
    }

    /** Takes the FMS events of the plug-in's connection and asks for the masters, once per connection. */
    private static void watch() {
        ImaConnection connection = Messages.getConnection();
        if (watched == connection)
            return;
        watched = connection;
        connection.addHandler(MessageHandler.create(RmSalBase.RM_SERVICE, FMS_STATUS_EVENT, instance, "onFmsStatus"));
        refresh();
    }

    private static void changed(boolean primary, int newId) {
        synchronized (FmsManager.class) {
            if (newId == (primary ? primaryFms : secondaryFms))
                return;
            if (primary)
                primaryFms = newId;
            else
                secondaryFms = newId;
        }
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            if (primary)
                ((FmsChangeListener) all[i]).primaryFmsChanged(newId);
            else
                ((FmsChangeListener) all[i]).secondaryFmsChanged(newId);
        }
    }
}
