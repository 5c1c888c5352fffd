/*
 * Builds requests for the resource-manager service over the given connection and decodes their
 * replies. The four request methods pass a function number, NONE, a payload and the caller's
 * handler to sendRequest. The four _R methods take a reply message and let DcsService.read fill
 * the holders they pass. Each setter writes its booleans in the same order as the matching _R
 * method lists its holders, so the two must change together.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.services;

import com.pelvaro.ima.Ext.Framework.DataTypes.BooleanHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.DcsSalBase;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

/**
 * The restrictions on the data the summary database collects, on the farm's resource-manager
 * service: the process limitation alone (older farms) or with the collection restriction. Replies
 * come back under the request's function number and decode as DcsService's do.
 */
public class RestrictionService extends DcsSalBase {
    /**
     * Passed as the second sendRequest argument by every request in this class.
     */
    private static final int NONE = -9999999;

    public RestrictionService(ImaConnection connection) {
        super(RmSalBase.RM_SERVICE, connection);
    }

    /**
     * Matches the service id given to the superclass constructor.
     */
    public short getChannel() { return RmSalBase.RM_SERVICE; }

    public ImaResult requestProcessLimitation(ResponseHandler target) {
        return sendRequest((short) 1280, NONE, EMPTY_PAYLOAD, target);
    }

    public ImaResult requestCollectionRestrictions(ResponseHandler target) {
        return sendRequest((short) 1345, NONE, EMPTY_PAYLOAD, target);
    }

    public ImaResult setProcessLimitation(ResponseHandler target, boolean processLimit) {
        RequestPacket p = new RequestPacket();
        p.writeBoolean(processLimit);
        return sendRequest((short) 1281, NONE, p, target);
    }

    /**
     * processLimit is written before restricted, and GetCollectionRestrictions_R lists its holders
     * in that same order.
     */
    public ImaResult setCollectionRestrictions(ResponseHandler target, boolean processLimit, boolean restricted) {
        RequestPacket p = new RequestPacket();
        p.writeBoolean(processLimit);
        p.writeBoolean(restricted);
        return sendRequest((short) 1346, NONE, p, target);
    }

    public ImaResult GetProcessLimitation_R(ImaMessage m, BooleanHolder processLimit) {
        return DcsService.read(m, new Object[] {processLimit});
    }

    public ImaResult GetCollectionRestrictions_R(ImaMessage m, BooleanHolder processLimit, BooleanHolder restricted) {
        return DcsService.read(m, new Object[] {processLimit, restricted});
    }

    /**
     * With an empty holder array, the returned result is all the caller gets back.
     */
    public ImaResult SetProcessLimitation_R(ImaMessage m) { return DcsService.read(m, new Object[0]); }

    public ImaResult SetCollectionRestrictions_R(ImaMessage m) { return DcsService.read(m, new Object[0]); }
}
