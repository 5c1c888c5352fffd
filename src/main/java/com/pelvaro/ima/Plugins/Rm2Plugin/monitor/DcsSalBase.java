package com.pelvaro.ima.Plugins.Rm2Plugin.monitor;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

/** Sends the requests of one farm service; the argument -9999999 means "no value". */
public class DcsSalBase {
    public static final RequestPacket EMPTY_PAYLOAD = new RequestPacket();

    private final short service;
    private final ImaConnection connection;

    public DcsSalBase(short service) {
        this(service, ImaConnection.getInstance());
    }

    public DcsSalBase(short service, ImaConnection connection) {
        this.service = service;
        this.connection = connection;
    }

    public ImaResult sendRequest(short code, int arg, RequestPacket payload) {
        return connection.send(service, code, arg, payload, null, 0, null);
    }

    public ImaResult sendRequest(short code, int arg, RequestPacket payload, ResponseHandler h) {
        return sendRequest(code, arg, payload, h, ImaConnection.DEFAULT_TIMEOUT);
    }

    public ImaResult sendRequest(short code, int arg, RequestPacket payload, ResponseHandler h, int timeout) {
        return connection.send(service, code, arg, payload, h, timeout, null);
    }

    /** The short (flags) is not used by the connection; userData comes back with the reply. */
    public ImaResult sendRequest(short code, int arg, RequestPacket payload, ResponseHandler h, int timeout,
                                 short flags, Object userData) {
        return connection.send(service, code, arg, payload, h, timeout, userData);
    }

    /** The boolean is not used by the connection; userData comes back with the reply. */
    public ImaResult sendRequest(short code, int arg, RequestPacket payload, ResponseHandler h, Object userData,
                                 boolean flag) {
        return connection.send(service, code, arg, payload, h, ImaConnection.DEFAULT_TIMEOUT, userData);
    }
}
