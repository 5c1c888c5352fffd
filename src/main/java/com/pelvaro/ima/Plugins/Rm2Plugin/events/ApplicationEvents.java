/*
 * Registers one shared instance as the handler for three application events on the plug-in
 * connection, and passes each event on to a static listener list. addListener registers the
 * handlers, at most once per connection, and adds the listener. Each on-method reads the event's
 * fields and then calls every listener from a snapshot of the list. It does this directly, with no
 * hand-off to another thread.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.events;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Ext.Framework.messaging.MessageHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ApplicationChangeListener;

import java.util.Vector;

/**
 * Hands the farm's application events to the listeners. The events come on the application
 * channel: added and removed carry the application id (an int), renamed the id and the new name
 * (a string).
 */
public class ApplicationEvents {
    public static final short APPLICATION_CHANNEL = 0x22;
    public static final short APP_ADDED = 1;
    public static final short APP_REMOVED = 2;
    public static final short APP_RENAMED = 3;

    private static final ApplicationEvents instance = new ApplicationEvents();
    private static final Vector listeners = new Vector();
    /**
     * The connection the handlers were last added to; null until the first addListener.
     */
    private static ImaConnection registeredOn;

    private ApplicationEvents() { }

    /** Adds a listener (once) and takes the events of the plug-in's connection. */
    public static synchronized void addListener(ApplicationChangeListener listener) {
        ImaConnection connection = Messages.getConnection();
        // Compared by identity: a new connection from Messages gets the three handlers again,
        // while repeated calls on the same connection add none.
        if (registeredOn != connection) {
            registeredOn = connection;
            connection.addHandler(MessageHandler.create(APPLICATION_CHANNEL, APP_ADDED, instance, "onAdded"));
            connection.addHandler(MessageHandler.create(APPLICATION_CHANNEL, APP_REMOVED, instance, "onRemoved"));
            connection.addHandler(MessageHandler.create(APPLICATION_CHANNEL, APP_RENAMED, instance, "onRenamed"));
        }
        // Duplicates are skipped, so a listener is told only once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static synchronized void removeListener(ApplicationChangeListener listener) {
        listeners.remove(listener);
    }

    public void onAdded(ImaMessage event) {
        ImaId id = new ImaId(event.readInt());
        // A snapshot, so a listener that removes itself during its callback does not disturb the
        // loop.
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((ApplicationChangeListener) all[i]).applicationAdded(id);
    }

    public void onRemoved(ImaMessage event) {
        ImaId id = new ImaId(event.readInt());
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((ApplicationChangeListener) all[i]).removeApp(id);
    }

    public void onRenamed(ImaMessage event) {
        ImaId id = new ImaId(event.readInt());
        // The id is read before the name, in the order the event carries them.
        String name = event.readString();
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((ApplicationChangeListener) all[i]).putApp(id, name);
    }
}
