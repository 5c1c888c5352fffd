package com.pelvaro.ima.Plugins.Rm2Plugin.servers;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

/**
 * The index of a target the farm's resource manager monitors (a server: 1 and up; an application:
 * below 0; 0: unknown) and a server's name, asked of the farm.
 */
public class ServerIndex {
    private ServerIndex() { }

    public static int indexOf(DataNode server) {
        RequestPacket p = new RequestPacket();
        p.writeString(server.getName());
        ImaMessage reply = ImaConnection.getInstance().call(RmSalBase.RM_COMPONENT, RmSalBase.SERVER_INDEX, -9999999, p, 10);
        try {
            return RmSalBase.isSuccess(reply) ? reply.readInt() : 0;
        } catch (ArrayIndexOutOfBoundsException e) {
            return 0;
        }
    }

    /** The name of the server of this index; "" when there is none. */
    public static String nameOf(int index) {
        ImaMessage reply = ImaConnection.getInstance().call(RmSalBase.RM_COMPONENT, RmSalBase.SERVER_NAME, index, null, 10);
        try {
            return RmSalBase.isSuccess(reply) ? reply.readString() : "";
        } catch (ArrayIndexOutOfBoundsException e) {
            return "";
        }
    }
}
