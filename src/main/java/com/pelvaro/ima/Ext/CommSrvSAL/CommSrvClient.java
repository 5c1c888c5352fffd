package com.pelvaro.ima.Ext.CommSrvSAL;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.ServerType;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

import java.util.Vector;

/**
 * Client of the farm's comm server: lists the servers of a type, finds a server's host id by host
 * name or by host id and resolves a host id to the server's name. The replies carry the status
 * and result (see {@link ImaMessage#readHeader}), then: the list, an int count and per server a string name
 * and an int host id; the queries, the int host id; the name resolution, the string name.
 */
public class CommSrvClient {
    public static final short COMM_SERVER_SERVICE = 0x20;
    public static final short ENUM_SERVERS_BY_TYPE = 1;
    public static final short QUERY_SERVER_BY_NAME = 2;
    public static final short QUERY_SERVER_BY_ID = 3;
    public static final short RESOLVE_SERVER_NAME = 4;

    private final ImaConnection connection;

    public CommSrvClient(ImaConnection connection) {
        this.connection = connection;
    }

    /** Lists the servers of a type into serverList (ServerInfo records); waits for the farm. */
    public ImaResult EnumServerByType_R(ServerType serverType, Vector serverList) {
        RequestPacket p = new RequestPacket();
        p.writeInt(serverType.getCode());
        ImaMessage r = connection.call(COMM_SERVER_SERVICE, ENUM_SERVERS_BY_TYPE, -9999999, p, ImaConnection.DEFAULT_TIMEOUT);
        ImaResult result = r.readHeader();
        if (result.isError())
            return result;
        try {
            for (int count = r.readInt(); count > 0; count--) {
                String name = r.readString();
                serverList.addElement(new ServerInfo(name, new ImaId(r.readInt())));
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException x) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    /** Asks for the host id of the server with this host name; the reply goes to handler. */
    public ImaResult requestByName(ResponseHandler handler, String hostName) {
        RequestPacket p = new RequestPacket();
        p.writeString(hostName == null ? "" : hostName);
        return connection.send(COMM_SERVER_SERVICE, QUERY_SERVER_BY_NAME, -9999999, p, handler, ImaConnection.DEFAULT_TIMEOUT, null);
    }

    /** Asks whether a server has this host id; the reply goes to handler. */
    public ImaResult requestById(ResponseHandler handler, int hostId) {
        return connection.send(COMM_SERVER_SERVICE, QUERY_SERVER_BY_ID, hostId, null, handler, ImaConnection.DEFAULT_TIMEOUT, null);
    }

    /** Asks for the name of the server with this host id; the reply goes to handler. */
    public ImaResult resolveName(ResponseHandler handler, int hostId) {
        return connection.send(COMM_SERVER_SERVICE, RESOLVE_SERVER_NAME, hostId, null, handler, ImaConnection.DEFAULT_TIMEOUT, null);
    }
}
