package com.pelvaro.ima.Plugins.Rm2Plugin.sal;

import com.pelvaro.ima.Ext.Framework.DataTypes.BooleanHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

import java.util.Vector;

/**
 * The farm's reboot message settings (get 1296, set 1297; with the delay 1301, 1302) and the
 * schedule sent to a list of servers (1303), on the resource-manager component. Replies go to
 * the document given as the reply target.
 */
public class RebootScheduleSal extends RmSalBase {
    private static final int NONE = -9999999;

    public RebootScheduleSal(FrameworkContext context) {
        super(context);
    }

    public ImaResult requestGlobalRebootDetails(Object replyTarget) {
        return send((short) 1296, NONE, EMPTY_PAYLOAD, (ResponseHandler) replyTarget, null);
    }

    public ImaResult requestGlobalRebootDetailsWithDelay(Object replyTarget) {
        return send((short) 1301, NONE, EMPTY_PAYLOAD, (ResponseHandler) replyTarget, null);
    }

    public ImaResult sendGlobalRebootDetails(Object replyTarget, boolean enabled, int startTime, int endTime,
                                             boolean repeat, String days) {
        return send((short) 1297, NONE, details(enabled, startTime, endTime, repeat, days),
                (ResponseHandler) replyTarget, null);
    }

    public ImaResult sendGlobalRebootDetailsWithDelay(Object replyTarget, boolean enabled, int startTime, int endTime,
                                                      boolean repeat, String days, int delay) {
        RequestPacket p = details(enabled, startTime, endTime, repeat, days);
        p.writeInt(delay);
        return send((short) 1302, NONE, p, (ResponseHandler) replyTarget, null);
    }

    private static RequestPacket details(boolean enabled, int startTime, int endTime, boolean repeat, String days) {
        RequestPacket p = new RequestPacket();
        p.writeBoolean(enabled);
        p.writeInt(startTime);
        p.writeInt(endTime);
        p.writeBoolean(repeat);
        p.writeString(days);
        return p;
    }

    public ImaResult readGlobalRebootDetails(ImaMessage reply, BooleanHolder enabled, IntHolder startTime,
                                             IntHolder endTime, BooleanHolder repeat, StringHolder days) {
        return readGlobalRebootDetailsWithDelay(reply, enabled, startTime, endTime, repeat, days, null);
    }

    /** Reads the reply's result and, when it succeeded, the settings (and the delay when delay is not null). */
    public ImaResult readGlobalRebootDetailsWithDelay(ImaMessage reply, BooleanHolder enabled, IntHolder startTime,
                                                      IntHolder endTime, BooleanHolder repeat, StringHolder days,
                                                      IntHolder delay) {
        ImaResult result = readSetReply(reply);
        try {
            if (result.succeeded()) {
                enabled.read(reply);
                startTime.read(reply);
                endTime.read(reply);
                repeat.read(reply);
                days.read(reply);
                if (delay != null)
                    delay.read(reply);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
        return result;
    }

    /** The reply's result; a failed (state 1) or timed-out (2) reply gives a failure or a time-out. */
    public ImaResult readSetReply(ImaMessage reply) {
        if (reply.getState() == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (reply.getState() != 0)
            return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);
        try {
            reply.skipStatus();
            return reply.readResult();
        } catch (ArrayIndexOutOfBoundsException e) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    /**
     * Sends the schedule to every server (Integer id) of servers: name, enabled, interval in days,
     * year, month from 0, day, hour, minute, the seed's index in the list, the servers.
     */
    public ImaResult sendRebootScheduleList(Object replyTarget, String scheduleName, boolean enabled, int interval,
                                            int year, int month, int day, int hour, int minute, int listIndex,
                                            Vector servers) {
        RequestPacket p = new RequestPacket();
        p.writeString(scheduleName == null ? "" : scheduleName);
        p.writeBoolean(enabled);
        int[] values = {interval, year, month, day, hour, minute, listIndex};
        for (int i = 0; i < values.length; i++)
            p.writeInt(values[i]);
        writeIds(p, servers);
        return send((short) 1303, NONE, p, (ResponseHandler) replyTarget, null);
    }
}
