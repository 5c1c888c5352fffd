package com.pelvaro.ima.Plugins.Rm2Plugin.monitor;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Sends the requests of the farm's resource-manager service, and those of its component 23: the
 * per-server settings (process restrictions, reboot schedule) whose replies go to a document, and
 * the light board's status requests.
 */
public class RmSalBase extends DcsSalBase {
    /** The resource-manager service id. */
    public static final short RM_SERVICE = (short) 0x41;
    /** The resource-manager component the documents bind their replies to. */
    public static final short RM_COMPONENT = 23;

    /**
     * The component's light-board requests and events (2: a server's metric states changed; 3: a
     * server event; 4: servers went up or down).
     */
    public static final short RESTORE_ALL = 0;
    public static final short STATUS = 1;
    public static final short STATUS_EVENT = 2;
    public static final short SERVER_EVENT = 3;
    public static final short SERVER_STATE_EVENT = 4;
    public static final short UNSUBSCRIBE = 5;
    public static final short MONITOR = 6;
    public static final short SNOOZE = 7;
    public static final short TRACK = 8;
    public static final short ADD_METRIC = 9;
    public static final short REMOVE_METRIC = 10;
    public static final short SERVER_INDEX = 11;
    public static final short SERVER_NAME = 12;

    private final DcsSalBase component = new DcsSalBase(RM_COMPONENT);

    public RmSalBase() {
        super(RM_SERVICE);
    }

    public RmSalBase(FrameworkContext context) {
        super(RM_SERVICE, context.getConnection());
    }

    /**
     * Sends the component's read request opcode for that server; the reply goes to replyTarget (a
     * document). errorText is shown when the request cannot be sent or the farm refuses it.
     */
    public ImaResult read(short opcode, int serverId, Object replyTarget, String errorText, int operationId) {
        return send(opcode, serverId, EMPTY_PAYLOAD, (ResponseHandler) replyTarget, errorText);
    }

    /** Sends the component's write operation (its function number) with payload to that server; false when it could not be sent. */
    public boolean write(int serverId, RequestPacket payload, String errorText, int operationId) {
        return send((short) operationId, serverId, payload, null, errorText).succeeded();
    }

    /** Asks for the reboot schedule of that server; the reply (22) goes to replyTarget. */
    public ImaResult requestRebootSchedule(Object replyTarget, int serverId) {
        return send((short) 22, serverId, EMPTY_PAYLOAD, (ResponseHandler) replyTarget, null);
    }

    /**
     * Sets the reboot schedule of that server (23): mode (1 on), interval in days, start day, month
     * from 0, year, hour, minute.
     */
    public boolean setRebootSchedule(String scheduleName, byte mode, int intervalDays, int day, int month,
                                     int year, int hour, int minute, Object replyTarget, int serverId) {
        return setRebootScheduleWithList(scheduleName, mode, intervalDays, day, month, year, hour, minute,
                replyTarget, serverId, null);
    }

    /** The same set, for each server id (Integer) of serverList as well. */
    public boolean setRebootScheduleWithList(String scheduleName, byte mode, int intervalDays, int day,
                                             int month, int year, int hour, int minute, Object replyTarget,
                                             int serverId, Vector serverList) {
        RequestPacket p = new RequestPacket();
        p.writeString(scheduleName == null ? "" : scheduleName);
        p.writeByte(mode);
        int[] values = {intervalDays, day, month, year, hour, minute};
        for (int i = 0; i < values.length; i++)
            p.writeInt(values[i]);
        writeIds(p, serverList);
        return send((short) 23, serverId, p, (ResponseHandler) replyTarget, null).succeeded();
    }

    /** A count and the ids (Integers) of the list; nothing for no list. */
    protected static void writeIds(RequestPacket p, Vector ids) {
        if (ids == null)
            return;
        p.writeInt(ids.size());
        for (int i = 0; i < ids.size(); i++)
            p.writeInt(((Integer) ids.get(i)).intValue());
    }

    /**
     * Sends a request of the component; the reply goes to target (none: null). errorText (none:
     * null) is shown when it cannot be sent or the farm refuses it.
     */
    protected ImaResult send(short opcode, int serverId, RequestPacket payload, final ResponseHandler target,
                             final String errorText) {
        ImaResult sent = component.sendRequest(opcode, serverId, payload, new ResponseHandler() {
            public void handleResponse(ImaMessage reply) {
                ImaResult result = new ImaResult(ImaResult.IMA_RESULT_FAILURE);
                try {
                    if (reply.getState() == 0) {
                        reply.skipStatus();
                        result = reply.readResult();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                if (result.failed())
                    showError(errorText, result.code);
                if (target != null)
                    target.handleResponse(reply);
            }
        });
        if (sent.failed())
            showError(errorText, sent.code);
        return sent;
    }

    private static void showError(final String text, final int code) {
        if (text != null)
            SwingUtilities.invokeLater(new Runnable() {
            public void run() { MessageBox.getInstance().showError(text, code); }
        });
    }

    /** Asks for the whole light-board status of a server; the reply (STATUS) goes to target. */
    public ImaResult requestStatus(int serverIndex, ResponseHandler target) {
        return component.sendRequest(STATUS, serverIndex, EMPTY_PAYLOAD, target);
    }

    /** The console no longer follows the server's metric states. */
    public ImaResult unsubscribe(int serverIndex) {
        return component.sendRequest(UNSUBSCRIBE, serverIndex, EMPTY_PAYLOAD);
    }

    /** Sends a request about one metric (object, counter, instance) of a server. */
    public ImaResult sendMetricRequest(short function, int serverIndex, String object, String counter, String instance) {
        RequestPacket p = new RequestPacket();
        p.writeString(object);
        p.writeString(counter);
        p.writeString(instance);
        return component.sendRequest(function, serverIndex, p);
    }

    /** Whether the reply came and reports success; reads its status and result code. */
    public static boolean isSuccess(ImaMessage reply) {
        if (reply.getState() != 0)
            return false;
        try {
            reply.readShort();
            return reply.readResult().isSuccess();
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    public static boolean isSuccess(ImaResult result) {
        return result.isSuccess();
    }
}
