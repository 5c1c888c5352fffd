package com.pelvaro.ima.Ext.Framework.async;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.Session;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.MessageHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.api.ModelView;
import com.pelvaro.ima.Plugins.Rm2Plugin.api.StatusModel;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A model loaded by requests to the farm. Replies to its requests come to handleResponse and go,
 * on the Swing thread, to the public method registered (by name) for their component and code;
 * notifyListeners marks
 * the model changed and has its view repaint on the Swing thread.
 */
public abstract class AsyncModel implements StatusModel, ResponseHandler {
    private final Session session;
    private final Vector callbacks = new Vector();
    private ModelView view;
    private boolean changed;
    private boolean serverUp = true;

    protected AsyncModel(Session session) {
        this.session = session;
    }

    public Session getSession() { return session; }

    /** Replies of component (the service) and code (the function) go to the method of that name, taking the reply. */
    protected void registerCallback(int component, short code, String methodName) {
        callbacks.add(MessageHandler.create((short) component, code, this, methodName));
    }

    /** Hands the reply to its callback on the Swing thread. */
    public void handleResponse(final ImaMessage reply) {
        for (int i = 0; i < callbacks.size(); i++) {
            final MessageHandler h = (MessageHandler) callbacks.get(i);
            if (h.handles(reply))
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { h.handleResponse(reply); }
                });
        }
    }

    /** Requests the whole model from the farm. */
    public abstract void refresh();

    public void reload() { refresh(); }

    public void setView(ModelView view) { this.view = view; }

    protected void notifyListeners() {
        changed = true;
        final ModelView v = view;
        if (v != null)
            SwingUtilities.invokeLater(new Runnable() {
                public void run() { v.refreshStatus(changed); }
            });
    }

    /** An event of the farm about a server (its data changed); the models that care override it. */
    public void onServerEvent(ImaMessage event) { }

    /** Servers went up or down; the models that care override it. */
    public void onServerStateChanged(int[] upServers, int[] downServers) { }

    public void setChanged(boolean changed) { this.changed = changed; }

    public boolean isServerUp() { return serverUp; }

    public void setServerUp(boolean up) { serverUp = up; }
}
