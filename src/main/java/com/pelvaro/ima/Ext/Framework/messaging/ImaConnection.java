package com.pelvaro.ima.Ext.Framework.messaging;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The console's connection to the farm. It sends requests, hands each reply to the handler its
 * request named (by request id), times a request out (state 2) and fails the pending ones when the
 * connection breaks (state 1). Events and unmatched replies go to the registered MessageHandlers.
 */
public class ImaConnection extends MessageDispatcher {
    /** The setting naming the farm, host:port. */
    public static final String FARM_SETTING = "ima.farm";
    public static final String DEFAULT_FARM = "127.0.0.1:7740";
    public static final int DEFAULT_TIMEOUT = 60;

    private static ImaConnection instance;

    private final String address;
    private Socket socket;
    private DataOutputStream out;
    private int nextRequestId = 1;
    private final Map pending = new Hashtable();
    private final Timer timer = new Timer("farm timeouts", true);

    public ImaConnection(String address) { this.address = address; }

    /** The connection the console opened (to the farm named by the setting), made on first use. */
    public static synchronized ImaConnection getInstance() {
        if (instance == null)
            instance = new ImaConnection(System.getProperty(FARM_SETTING, DEFAULT_FARM));
        return instance;
    }

    /** Makes the console's connection the one to address (closing the one before) and connects it. */
    public static synchronized ImaConnection open(String address) {
        if (instance != null)
            instance.close();
        instance = new ImaConnection(address);
        instance.connect();
        return instance;
    }

    public String getAddress() { return address; }

    public synchronized boolean isConnected() { return socket != null && !socket.isClosed(); }

    /** Connects to the farm; false when nothing answers there. */
    public synchronized boolean connect() {
        if (isConnected())
            return true;
        int colon = address.lastIndexOf(':');
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 5000);
            socket = s;
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            Thread reader = new Thread("farm reader") {
                public void run() { readLoop(in); }
            };
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            socket = null;
            return false;
        }
    }

    public void close() {
        Socket s;
        synchronized (this) { s = socket; }
        try {
            if (s != null) s.close();
        } catch (IOException e) {
        }
    }

    /**
     * Sends a request. The reply goes to handler (none when it is null), carrying userData; after
     * timeoutSeconds without a reply the handler gets a reply of state 2. Returns failure when
     * the request could not be sent.
     */
    public ImaResult send(short service, short function, int argument, RequestPacket payload,
                          ResponseHandler handler, int timeoutSeconds, Object userData) {
        final Integer id;
        DataOutputStream o;
        synchronized (this) {
            if (!isConnected())
                return new ImaResult(ImaResult.IMA_RESULT_FAILURE);
            id = Integer.valueOf(nextRequestId++);
            o = out;
        }
        if (handler != null) {
            final Pending p = new Pending(service, function, handler, userData);
            pending.put(id, p);
            timer.schedule(new TimerTask() {
                public void run() { complete(id, ImaMessage.localReply(p.service, p.function, id.intValue(), 2)); }
            }, timeoutSeconds * 1000L);
        }
        try {
            ImaMessage.writeFrame(o, ImaMessage.KIND_REQUEST, service, function, id.intValue(), argument,
                    payload == null ? new byte[0] : payload.toByteArray());
            return new ImaResult(ImaResult.IMA_RESULT_SUCCESS);
        } catch (IOException e) {
            pending.remove(id);
            close();
            return new ImaResult(ImaResult.IMA_RESULT_FAILURE);
        }
    }

    /**
     * Sends a request and waits for its reply (state 1 when it could not be sent, 2 when it timed
     * out). Not for the reader thread, which delivers the reply.
     */
    public ImaMessage call(short service, short function, int argument, RequestPacket payload, int timeoutSeconds) {
        final ImaMessage[] reply = new ImaMessage[1];
        ResponseHandler handler = new ResponseHandler() {
            public void handleResponse(ImaMessage r) {
                synchronized (reply) {
                    reply[0] = r;
                    reply.notifyAll();
                }
            }
        };
        synchronized (reply) {
            if (send(service, function, argument, payload, handler, timeoutSeconds, null).isFailure())
                return ImaMessage.localReply(service, function, 0, 1);
            while (reply[0] == null) {
                try {
                    reply.wait();
                } catch (InterruptedException e) {
                    return ImaMessage.localReply(service, function, 0, 1);
                }
            }
            return reply[0];
        }
    }

    private void complete(Integer id, ImaMessage reply) {
        Pending p = (Pending) pending.remove(id);
        if (p != null) {
            reply.setUserData(p.userData);
            p.handler.handleResponse(reply);
        }
    }

    private void readLoop(DataInputStream in) {
        try {
            while (true) {
                ImaMessage m = ImaMessage.readFrame(in);
                if (m.getKind() == ImaMessage.KIND_REPLY && pending.containsKey(Integer.valueOf(m.getRequestId())))
                    complete(Integer.valueOf(m.getRequestId()), m);
                else
                    dispatch(m);
            }
        } catch (IOException e) {
            close();
            Object[] ids = pending.keySet().toArray();
            for (int i = 0; i < ids.length; i++) {
                Pending p = (Pending) pending.get(ids[i]);
                if (p != null)
                    complete((Integer) ids[i], ImaMessage.localReply(p.service, p.function, ((Integer) ids[i]).intValue(), 1));
            }
        }
    }

    private static class Pending {
        final short service;
        final short function;
        final ResponseHandler handler;
        final Object userData;

        Pending(short service, short function, ResponseHandler handler, Object userData) {
            this.service = service;
            this.function = function;
            this.handler = handler;
            this.userData = userData;
        }
    }
}
