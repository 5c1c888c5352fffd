package com.pelvaro.ima.Plugins.Rm2Plugin.dispatch;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.events.EventHandler;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.DcsSalBase;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

/**
 * Sends a light board's requests to the status component (the function is the packet's code)
 * and hands each reply, with the user data given, to the request's handler; a reply that does
 * not come within REPLY_TIMEOUT seconds comes as a timed-out one.
 */
public class EventDispatcher {
    public static final int REPLY_TIMEOUT = 30;

    private final ClientApp console;
    private final DcsSalBase sal = new DcsSalBase(RmSalBase.RM_COMPONENT);

    public EventDispatcher(ClientApp console) {
        this.console = console;
    }

    public ImaResult sendRequest(final EventHandler handler, RequestPacket packet, Object userData) {
        ResponseHandler onReply = new ResponseHandler() {
            public void handleResponse(ImaMessage reply) { handler.handleEvent(reply); }
        };
        return sal.sendRequest((short) packet.getCode(), -9999999, packet, onReply, REPLY_TIMEOUT, (short) 0, userData);
    }

    /** The result a reply carries: time-out, failure when it failed or cannot be read. */
    public ImaResult dispatch(ImaMessage event) {
        if (event.getState() == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (event.getState() != 0)
            return new ImaResult(ImaResult.IMA_RESULT_FAILURE);
        try {
            event.readShort();
            return event.readResult();
        } catch (ArrayIndexOutOfBoundsException e) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }
}
