/*
 * Builds request packets for the data collection service and sends them through DcsSalBase, then
 * decodes the replies. Each request method writes its fields in a fixed order and passes its
 * function number and argument to the inherited sendRequest. The farm later calls the given
 * handler with an ImaMessage, and the handler passes it to the matching _R method with holders to
 * fill. The _R methods share one decoder, so the order of the holders must match the order the
 * reply was written in.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.services;

import com.pelvaro.ima.Ext.Framework.DataTypes.BooleanHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.LongHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.DcsSalBase;

/**
 * The summary database's settings, kept by the farm's data collection service (DCS, service
 * 0x42). Each request names the ResponseHandler of its reply; the reply comes back under the
 * request's function number. The _R methods decode a reply: the status short, the result and,
 * when it succeeded, the fields into the caller's holders in order. Durations and times are in
 * 100 ns ticks; a purge schedule is addressed by its feature id (the request's argument).
 */
public class DcsService extends DcsSalBase {
    /**
     * Passed to DcsSalBase as the service id, so every request of this class goes to service 0x42.
     */
    public static final short CHANNEL = 0x42;
    /**
     * The argument for farm-wide requests that are not addressed to a feature or a server.
     */
    private static final int NONE = -9999999;

    public DcsService(ImaConnection connection) {
        super(CHANNEL, connection);
    }

    public short getChannel() { return CHANNEL; }

    /**
     * Narrows the function number to a short and uses the four-argument sendRequest, so these
     * requests carry the connection's DEFAULT_TIMEOUT and no user data.
     */
    private ImaResult send(int function, int argument, RequestPacket payload, ResponseHandler target) {
        return sendRequest((short) function, argument, payload, target);
    }

    /**
     * The getters send an empty payload, and each reply is decoded by its _R method: 13 with
     * GetMasterSwitch_R, 29 with GetDCSStatus_R, 11 with GetDCS_R, 4 with GetUploadTime_R, 15 with
     * GetSuspended_R, 52 with GetAlertStatus_R, 53 with GetDCSLastUpdateStatus_R and 20 with
     * GetCredentials_R.
     */
    public ImaResult requestMasterSwitch(ResponseHandler target) { return send(13, NONE, EMPTY_PAYLOAD, target); }

    public ImaResult requestDcsStatus(ResponseHandler target) { return send(29, NONE, EMPTY_PAYLOAD, target); }

    public ImaResult requestDcs(ResponseHandler target) { return send(11, NONE, EMPTY_PAYLOAD, target); }

    public ImaResult requestUploadTime(ResponseHandler target) { return send(4, NONE, EMPTY_PAYLOAD, target); }

    public ImaResult requestSuspended(ResponseHandler target) { return send(15, NONE, EMPTY_PAYLOAD, target); }

    public ImaResult requestAlertStatus(ResponseHandler target) { return send(52, NONE, EMPTY_PAYLOAD, target); }

    public ImaResult requestLastUpdateStatus(ResponseHandler target) { return send(53, NONE, EMPTY_PAYLOAD, target); }

    public ImaResult requestCredentials(ResponseHandler target) { return send(20, NONE, EMPTY_PAYLOAD, target); }

    /** userData comes back with the reply (ImaMessage.getUserData). */
    public ImaResult requestPurgeSchedule(ResponseHandler target, short featureId, Object userData) {
        // Uses the seven-argument overload because only that one carries userData; the featureId
        // short is widened to the int argument, and the 0 flags value is not used.
        return sendRequest((short) 22, featureId, EMPTY_PAYLOAD, target, ImaConnection.DEFAULT_TIMEOUT, (short) 0, userData);
    }

    public ImaResult setMasterSwitchDcsAndCredentials(ResponseHandler target, boolean on, int dcsHostId,
                                                      String userName, String password) {
        // Field order on the wire: switch, DCS host id, user name, password;
        // SetMasterSwitchDCSAndCredentials_R decodes only the result.
        RequestPacket p = new RequestPacket();
        p.writeBoolean(on);
        p.writeInt(dcsHostId);
        p.writeString(userName);
        p.writeString(password);
        return send(37, NONE, p, target);
    }

    public ImaResult setUploadTime(ResponseHandler target, long uploadTime) {
        RequestPacket p = new RequestPacket();
        p.writeLong(uploadTime);
        return send(3, NONE, p, target);
    }

    /**
     * The three flags are written in the same order that GetAlertStatus_R reads them back.
     */
    public ImaResult setAlertStatus(ResponseHandler target, boolean main, boolean secondary, boolean tertiary) {
        RequestPacket p = new RequestPacket();
        p.writeBoolean(main);
        p.writeBoolean(secondary);
        p.writeBoolean(tertiary);
        return send(51, NONE, p, target);
    }

    /**
     * The feature id travels as the argument, not in the payload; GetPurgeSchedule_R returns these
     * two values followed by a third, the next update time.
     */
    public ImaResult setPurgeSchedule(ResponseHandler target, short featureId, long frequency, long expiration) {
        RequestPacket p = new RequestPacket();
        p.writeLong(frequency);
        p.writeLong(expiration);
        return send(23, featureId, p, target);
    }

    public ImaResult deletePurgeSchedule(ResponseHandler target, short featureId) {
        return send(24, featureId, EMPTY_PAYLOAD, target);
    }

    /** Suspends (true) or resumes the DCS. */
    public ImaResult setSleep(ResponseHandler target, boolean sleep) {
        RequestPacket p = new RequestPacket();
        p.writeBoolean(sleep);
        // Function 14 sets the state that requestSuspended (15) reads back.
        return send(14, NONE, p, target);
    }

    public ImaResult forceGlobalUpload(ResponseHandler target) { return send(17, NONE, EMPTY_PAYLOAD, target); }

    /** Whether the server can host the DCS; the reply carries its DCS status and schema versions. */
    public ImaResult determineDcsSuitability(ResponseHandler target, int serverId, String serverName, String serverAddress) {
        // The server id is the argument, and the name and address follow in the payload, in that
        // order.
        RequestPacket p = new RequestPacket();
        p.writeString(serverName);
        p.writeString(serverAddress);
        return send(25, serverId, p, target);
    }

    /** Decodes a reply: its result and, when that succeeded, each holder (Int/Long/Boolean/StringHolder) in turn. */
    static ImaResult read(ImaMessage m, Object[] holders) { return ImaMessage.readReply(m, holders); }

    /**
     * Each holder array lists the fields in the order the reply carries them, so swapping two
     * entries of the same type would fill the wrong holder without any error.
     */
    public ImaResult GetMasterSwitch_R(ImaMessage m, BooleanHolder on) { return read(m, new Object[] {on}); }

    public ImaResult GetDCSStatus_R(ImaMessage m, IntHolder status, IntHolder statusCode) {
        return read(m, new Object[] {status, statusCode});
    }

    public ImaResult GetDCS_R(ImaMessage m, IntHolder hostId) { return read(m, new Object[] {hostId}); }

    public ImaResult GetUploadTime_R(ImaMessage m, LongHolder uploadTime) { return read(m, new Object[] {uploadTime}); }

    public ImaResult GetSuspended_R(ImaMessage m, BooleanHolder suspended) { return read(m, new Object[] {suspended}); }

    public ImaResult GetDCSLastUpdateStatus_R(ImaMessage m, IntHolder status) { return read(m, new Object[] {status}); }

    public ImaResult GetAlertStatus_R(ImaMessage m, BooleanHolder main, BooleanHolder secondary, BooleanHolder tertiary) {
        return read(m, new Object[] {main, secondary, tertiary});
    }

    public ImaResult GetCredentials_R(ImaMessage m, StringHolder userName, StringHolder password) {
        return read(m, new Object[] {userName, password});
    }

    /** ENTRY_NOT_FOUND: the feature has no purge schedule. */
    public ImaResult GetPurgeSchedule_R(ImaMessage m, LongHolder frequency, LongHolder expiration, LongHolder nextUpdateTime) {
        return read(m, new Object[] {frequency, expiration, nextUpdateTime});
    }

    /**
     * An empty holder array makes the decoder read only the status and the result.
     */
    public ImaResult SetMasterSwitchDCSAndCredentials_R(ImaMessage m) { return read(m, new Object[0]); }

    public ImaResult SetUploadTime_R(ImaMessage m) { return read(m, new Object[0]); }

    public ImaResult SetCredentials_R(ImaMessage m) { return read(m, new Object[0]); }

    public ImaResult SetPurgeSchedule_R(ImaMessage m) { return read(m, new Object[0]); }

    public ImaResult DeletePurgeSchedule_R(ImaMessage m) { return read(m, new Object[0]); }

    public ImaResult SetAlertStatus_R(ImaMessage m) { return read(m, new Object[0]); }

    public ImaResult ForceGlobalUpload_R(ImaMessage m) { return read(m, new Object[0]); }

    /** A server that cannot host the DCS gives a failed result. */
    public ImaResult DetermineDCSSuitability_R(ImaMessage m, IntHolder dcsStatus, IntHolder dcsSchemaVersion,
                                               IntHolder primaryFmsSchemaVersion, IntHolder secondaryFmsSchemaVersion) {
        // The four ints are read in this order: the DCS status, the DCS schema version, then the
        // primary and secondary schema versions.
        return read(m, new Object[] {dcsStatus, dcsSchemaVersion, primaryFmsSchemaVersion, secondaryFmsSchemaVersion});
    }
}
