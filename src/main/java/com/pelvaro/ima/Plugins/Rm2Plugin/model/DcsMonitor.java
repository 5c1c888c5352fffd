package com.pelvaro.ima.Plugins.Rm2Plugin.model;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Ext.Framework.messaging.MessageHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.fms.FmsManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.DcsStatusListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmDcsOperations;
import com.pelvaro.ima.Plugins.Rm2Plugin.services.DcsService;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Watches the farm's data collection server (DCS) through the events of the DCS service: the DCS
 * state, pushed when another server becomes the DCS (decoded by RmDcsOperations), and the DCS
 * status, pushed when the DCS is suspended, resumed or uploads (laid out as its reply). The
 * listeners hear of both on the Swing thread. setConnection binds it to a connection's events.
 */
public class DcsMonitor {
    /** The DCS service's events: the DCS state and the DCS status. */
    static final int STATE_EVENT = 2;
    static final int STATUS_EVENT = 29;

    private static final DcsMonitor instance = new DcsMonitor();
    private static final Vector listeners = new Vector();
    private static ImaConnection connection;
    private final RmDcsOperations operations = new RmDcsOperations();

    private DcsMonitor() { }

    public static synchronized void setConnection(ImaConnection c) {
        if (c == null || c == connection)
            return;
        connection = c;
        c.addHandler(MessageHandler.create(DcsService.CHANNEL, STATE_EVENT, instance, "onDcsState"));
        c.addHandler(MessageHandler.create(DcsService.CHANNEL, STATUS_EVENT, instance, "onDcsStatus"));
    }

    public static void addListener(DcsStatusListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(DcsStatusListener listener) { listeners.remove(listener); }

    /** The host id of the primary FMS; 0: none. */
    public static int getPrimaryFmsId() { return FmsManager.getPrimaryFmsHost(); }

    /** The host id of the secondary FMS; 0: none. */
    public static int getSecondaryFmsId() { return FmsManager.getSecondaryFmsHost(); }

    /** Another server is the DCS: the event carries its application, host id and server index. */
    public void onDcsState(ImaMessage event) {
        IntHolder hostId = new IntHolder();
        if (operations.RMSDCSState_R(event, new IntHolder(), hostId, new IntHolder()).succeeded())
            tell(true, hostId.value, 0);
    }

    /** The DCS status changed: the event carries the DCS state and its status code. */
    public void onDcsStatus(ImaMessage event) {
        IntHolder status = new IntHolder(), statusCode = new IntHolder();
        if (new DcsService(connection).GetDCSStatus_R(event, status, statusCode).succeeded())
            tell(false, status.value, statusCode.value);
    }

    private static void tell(final boolean host, final int value, final int code) {
        final Object[] all = listeners.toArray();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < all.length; i++) {
                    if (host)
                        ((DcsStatusListener) all[i]).dcsHostChanged(value);
                    else
                        ((DcsStatusListener) all[i]).dcsStatusChanged(value, code);
                }
            }
        });
    }
}
