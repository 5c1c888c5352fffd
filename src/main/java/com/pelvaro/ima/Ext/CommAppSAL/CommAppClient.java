package com.pelvaro.ima.Ext.CommAppSAL;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

/**
 * Client of the farm's lookup service: finds the server handle for a host id. The reply carries
 * the status and result, then the handle as an int.
 */
public class CommAppClient {
    public static final short LOOKUP_SERVICE = 0x21;
    public static final short SERVER_BY_ID = 1;

    private final ImaConnection connection;

    public CommAppClient(ImaConnection connection) {
        this.connection = connection;
    }

    /** Asks for the handle of the server with this host id; the reply goes to handler. */
    public ImaResult requestById(ResponseHandler handler, int hostId) {
        return connection.send(LOOKUP_SERVICE, SERVER_BY_ID, hostId, null, handler, ImaConnection.DEFAULT_TIMEOUT, null);
    }
}
