/*
 * Builds requests to the master monitor through the inherited sendRequest overloads and decodes
 * the matching replies. Each send method picks a request code and an argument, using -9999999
 * where the caller gives no value, and sends either an empty payload or a single-int payload. The
 * _R methods take the ImaMessage that comes back and fill caller-supplied holder objects in
 * place. They reject null, timed-out or failed responses, read a status short and then a result,
 * and stop on an error result. They read the data section only when the status is non-negative, in
 * the order the reply carries it.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.monitor;

import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaIntArg;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.ShortHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

public class RmMasterMonitorSal extends RmSalBase {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    public RmMasterMonitorSal(FrameworkContext context) {
        super(context);
    }

    public String toString() {
        return "RmMasterMonitorSAL: ";
    }

    /**
     * Sends the fixed argument -9999999 and the value 60 straight to the base class; callers that
     * need their own argument use sendPrimaryMasterQueryWithValue instead.
     */
    public ImaResult sendPrimaryMasterQuery(ResponseHandler handler) {
        return sendRequest((short) 0x1003, -9999999, DcsSalBase.EMPTY_PAYLOAD, handler, 60);
    }

    /**
     * Delegates with a null extra object, so it sends the same request code as
     * sendPrimaryMasterQuery but with the caller's value in place of the fixed argument.
     */
    public ImaResult sendPrimaryMasterQueryWithValue(ResponseHandler handler, int value) {
        return sendPrimaryMasterRequest(handler, value, null);
    }


    public ImaResult sendPrimaryMasterRequest(ResponseHandler handler, int value,
                                            Object e) {
        // Uses the longer sendRequest overload, which also takes the short 256 and the caller's
        // object e; e may be null, as sendPrimaryMasterQueryWithValue passes it.
        return sendRequest((short) 0x1003, value, DcsSalBase.EMPTY_PAYLOAD, handler, 60, (short) 256, e);

    }

    // State 2 means the request timed out, state 1 that it failed.
    public ImaResult QueryPrimaryMaster_R(ImaMessage r,
                                        IntHolder app, IntHolder name) {
        ImaResult result;
        short status;

        if (r == null)
            return new ImaResult(ImaResult.IMA_RESULT_POINTER_IS_NULL);
        if (r.getState() == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (r.getState() == 1)
            return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);

        try {
            // The status short comes before the result in the reply, so it must be read first;
            // otherwise every later read is misaligned.
            status = r.readShort();
            result = r.readResult();
            if (result.isError() == true)
                return result;
            // A negative status means no data section is read, so app and name keep whatever they
            // held before the call; otherwise beginData is called and app is read before name.
            if (status >= 0) {
                r.beginData();
                app.read(r);
                name.read(r);
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException x) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    public ImaResult sendSecondaryMasterQuery(ResponseHandler handler) {
        return sendRequest((short) 0x101a, -9999999, DcsSalBase.EMPTY_PAYLOAD, handler, 60);
    }

    public ImaResult QuerySecondaryMaster_R(ImaMessage r,
                                          ShortHolder idx, IntHolder name) {
        ImaResult result;
        short status;

        if (r == null)
            return new ImaResult(ImaResult.IMA_RESULT_POINTER_IS_NULL);
        if (r.getState() == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (r.getState() == 1)
            return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);

        // Same decoding steps as QueryPrimaryMaster_R, except that the first data field is read
        // into a short holder, idx, rather than an int.
        try {
            status = r.readShort();
            result = r.readResult();
            if (result.isError() == true)
                return result;
            if (status >= 0) {
                r.beginData();
                idx.read(r);
                name.read(r);
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException x) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    public ImaResult sendControlRequest(int req, int value) {
        ImaIntArg e;
        // The value -1 is mapped to STATE_INACTIVE (0), so sendControlRequest(r, -1) and
        // sendControlRequest(r, 0) send the same payload; any other value, such as 1
        // (STATE_ACTIVE), is sent unchanged.
        if (value == -1)
            value = STATE_INACTIVE;
        e = new ImaIntArg();
        e.setValue(value);
        // Uses the overload with no response handler, unlike the query methods.
        return sendRequest((short) 0x1019, req, e);
    }

    public ImaResult sendRequestWithHandle(int req, ResponseHandler handler) {
        return sendRequest((short) 0x1029, req, DcsSalBase.EMPTY_PAYLOAD, handler);
    }

    public ImaResult QueryFMSStatus_R(ImaMessage r, IntHolder status) {
        ImaResult result;
        short ret;
        if (r == null)
            return new ImaResult(ImaResult.IMA_RESULT_POINTER_IS_NULL);
        if (r.getState() == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (r.getState() == 1)
            return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);

        try {
            ret = r.readShort();
            result = r.readResult();
            if (result.isError() == true)
                return result;
            // Only one int is read after beginData; a negative ret leaves status unchanged while
            // still returning the non-error result.
            if (ret >= 0) {
                r.beginData();
                status.read(r);
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException x) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    public ImaResult sendRequestWithFlag(int req, ResponseHandler handler,
                                       Object reason, boolean bool) {
        ImaIntArg e = new ImaIntArg();
        // Unlike sendControlRequest, req goes into the payload and the request argument is the
        // fixed -9999999; reason and bool are passed on to the base overload unchanged.
        e.setValue(req);
        return sendRequest((short) 0x102c, -9999999,
                e, handler, reason, bool);
    }

    public ImaResult GetServerFolder_R(ImaMessage r, StringHolder serverfolder) {
        ImaResult result;
        short ret;
        if (r == null)
            return new ImaResult(ImaResult.IMA_RESULT_POINTER_IS_NULL);
        if (r.getState() == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (r.getState() == 1)
            return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);

        try {
            ret = r.readShort();
            result = r.readResult();
            if (result.isError() == true)
                return result;
            // As in the other decoders, a negative ret skips beginData and leaves serverfolder
            // unchanged.
            if (ret >= 0) {

                r.beginData();
                serverfolder.read(r);
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException x) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }

    }
}
