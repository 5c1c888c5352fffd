/*
 * Sends one query asking the resource manager service whether a server is disabled, and blocks the
 * caller until it has an answer. A reply, no reply or a reply that cannot be read all become a yes
 * or no.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.data;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Asks the farm about a server's state. */
public class ServerStatus {
    /** RM service function: is the named server disabled. */
    public static final short SERVER_DISABLED = 0x1100;
    private static final int WAIT_SECONDS = 5;

    private ServerStatus() { }

    /** Whether the farm has disabled that server (false when the farm cannot tell). */
    public static boolean isDisabled(String serverName) {
        // Capacity one: the response handler passes the single reply through this queue to the
        // waiting caller.
        final BlockingQueue replies = new ArrayBlockingQueue(1);
        RequestPacket p = new RequestPacket();
        p.writeString(serverName);
        if (Messages.getConnection().send(RmSalBase.RM_SERVICE, SERVER_DISABLED, -9999999, p, new ResponseHandler() {
            public void handleResponse(ImaMessage reply) { replies.offer(reply); }
        }, WAIT_SECONDS, null).failed())
            return false;
        try {
            // Waits WAIT_SECONDS + 1 = 6 seconds; null means no reply came in that time.
            ImaMessage reply = (ImaMessage) replies.poll(WAIT_SECONDS + 1, TimeUnit.SECONDS);
            // A reply counts only if its state is 0, its leading short is not negative and its
            // result succeeded. These fields are read in this order before the boolean.
            if (reply == null || reply.getState() != 0 || reply.readShort() < 0 || reply.readResult().failed())
                return false;
            return reply.readBoolean();
        } catch (InterruptedException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            // A reply too short to hold those fields is read as not disabled.
            return false;
        }
    }
}
