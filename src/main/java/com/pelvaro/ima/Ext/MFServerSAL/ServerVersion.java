package com.pelvaro.ima.Ext.MFServerSAL;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

/** The version of a farm server, from the farm's server service. */
public class ServerVersion {
    public static final short SERVER_SERVICE = 0x60;
    /** Request: string server name; reply: status, result, int major version. */
    public static final short GET_VERSION = 1;

    private ServerVersion() { }

    /** The server's major version; 0 when the farm does not know the server or does not answer. */
    public static int getVersion(String serverName) {
        RequestPacket p = new RequestPacket();
        p.writeString(serverName);
        ImaMessage reply = ImaConnection.getInstance().call(SERVER_SERVICE, GET_VERSION, -9999999, p, 10);
        try {
            reply.readShort();
            return reply.getState() == 0 && reply.readResult().isSuccess() ? reply.readInt() : 0;
        } catch (ArrayIndexOutOfBoundsException e) {
            return 0;
        }
    }
}
