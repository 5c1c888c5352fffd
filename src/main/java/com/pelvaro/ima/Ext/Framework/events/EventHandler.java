package com.pelvaro.ima.Ext.Framework.events;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;

/** Receives the reply to a request sent through a plug-in's event dispatcher. */
public interface EventHandler {
    int handleEvent(ImaMessage event);
}
