package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.Session;

/** Hears the events it subscribed to and the opening and closing of its session. */
public interface SubscriptionListener {
    void processSubscriptionEvent(ImaMessage event);

    void onSessionOpened(Session session);

    void onSessionClosed(Session session);
}
