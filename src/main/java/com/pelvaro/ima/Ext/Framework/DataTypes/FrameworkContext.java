package com.pelvaro.ima.Ext.Framework.DataTypes;

import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

/** What the framework hands a plug-in's service objects: the farm connection they talk over. */
public class FrameworkContext {
    private final ImaConnection connection;

    public FrameworkContext(ImaConnection connection) { this.connection = connection; }

    public ImaConnection getConnection() { return connection; }
}
