/*
 * Keeps a static list of models. On the first registration for each connection, it adds three
 * resource manager event handlers to that connection through a fresh instance. Each handler hands
 * its work to the Swing thread, which walks a snapshot of the models. Status changes go only to
 * models that are SubscriptionListeners, and only while the status event is subscribed. Server
 * events go to every model. Server up/down lists first set each model's own server flag, then pass
 * both lists on.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.events;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.async.AsyncModel;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Ext.Framework.messaging.MessageHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.SubscriptionListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The models that hear the farm's status events: metric state changes (to the subscribed
 * SubscriptionListeners), server events and servers going up or down (to every model). Events
 * are handed on on the Swing thread.
 */
public class ModelRegistry {
    private static final Vector models = new Vector();
    private static ImaConnection connection;

    private ModelRegistry() { }

    public static synchronized void register(AsyncModel model) {
        // Identity check: after a reconnect the new connection gets the handlers, and the models
        // list is kept across connections.
        if (connection != ImaConnection.getInstance()) {
            connection = ImaConnection.getInstance();
            ModelRegistry events = new ModelRegistry();
            connection.addHandler(MessageHandler.create(RmSalBase.RM_COMPONENT, RmSalBase.STATUS_EVENT, events, "statusChanged"));
            connection.addHandler(MessageHandler.create(RmSalBase.RM_COMPONENT, RmSalBase.SERVER_EVENT, events, "serverEvent"));
            connection.addHandler(MessageHandler.create(RmSalBase.RM_COMPONENT, RmSalBase.SERVER_STATE_EVENT, events, "serverStateChanged"));
        }
        // No duplicate check: a model registered twice is told twice per event, and one unregister
        // removes only one of its entries.
        models.add(model);
    }

    public static synchronized void unregister(AsyncModel model) {
        models.remove(model);
    }

    public void statusChanged(final ImaMessage event) {
        // Checked on the receiving thread before queuing, so events that arrive while unsubscribed
        // are dropped, not delayed.
        if (!Messages.isSubscribed(RmSalBase.STATUS_EVENT, RmSalBase.RM_COMPONENT))
            return;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Object[] all = models.toArray();
                for (int i = 0; i < all.length; i++) {
                    if (all[i] instanceof SubscriptionListener) {
                        // Each listener reads the same message from the start. A read past its end
                        // skips only that listener.
                        event.rewind();
                        try {
                            ((SubscriptionListener) all[i]).processSubscriptionEvent(event);
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }
                    }
                }
            }
        });
    }

    public void serverEvent(final ImaMessage event) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Object[] all = models.toArray();
                for (int i = 0; i < all.length; i++) {
                    // Rewound for each model, because each one reads the message from the start.
                    event.rewind();
                    ((AsyncModel) all[i]).onServerEvent(event);
                }
            }
        });
    }

    /** int count, the indexes of the servers now up; int count, those now down. */
    public void serverStateChanged(ImaMessage event) {
        final int[] up;
        final int[] down;
        // Both lists are read here, before queuing. A short message then drops the whole event,
        // and the Swing task works only on plain arrays.
        try {
            up = readIndexes(event);
            down = readIndexes(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Object[] all = models.toArray();
                for (int i = 0; i < all.length; i++) {
                    AsyncModel model = (AsyncModel) all[i];
                    // Down is applied before up. If index 3 is in both lists, the flag is set
                    // false and then true, so the server ends up marked up.
                    int index = model.getSession().getServer().getIndex();
                    for (int j = 0; j < down.length; j++)
                        if (down[j] == index)
                            model.setServerUp(false);
                    for (int j = 0; j < up.length; j++)
                        if (up[j] == index)
                            model.setServerUp(true);
                    model.onServerStateChanged(up, down);
                }
            }
        });
    }

    private static int[] readIndexes(ImaMessage event) {
        // Reads a count, then that many ints: the ints 2, 4, 7 give [4, 7]. A count of 0 gives an
        // empty array and reads nothing more.
        int[] indexes = new int[event.readInt()];
        for (int i = 0; i < indexes.length; i++)
            indexes[i] = event.readInt();
        return indexes;
    }
}
