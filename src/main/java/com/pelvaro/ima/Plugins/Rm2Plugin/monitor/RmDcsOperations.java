/*
 * Decodes two kinds of DCS operation replies, built on DcsSalBase with the fixed code 0x42. Both
 * methods reject null, timed-out or failed responses, skip the status, read a result and return it
 * at once if it is an error, then fill the caller's holders in order. Unlike the master-monitor
 * decoders, these read the fields straight after the result, with no status check and no beginData
 * call.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.monitor;

import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Plugins.Rm2Plugin.services.DcsService;

public final class RmDcsOperations extends DcsSalBase {


    public RmDcsOperations() {
        super(DcsService.CHANNEL);
    }

    // State 2 means the request timed out, state 1 that it failed.
    public ImaResult RMSDBDeclareDCS_R(ImaMessage r,
                                    IntHolder DcsProcessId,
                                    IntHolder DcsSequenceNumber) {
        ImaResult result;

        if (r == null)
            return new ImaResult(ImaResult.IMA_RESULT_POINTER_IS_NULL);
        if (r.getState() == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (r.getState() == 1)
            return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);

        try {
            // The status is skipped rather than read, so readResult starts at the right offset;
            // its value is not used here.
            r.skipStatus();
            result = r.readResult();
            if (result.isError() == true)
                return result;

            // DcsProcessId is read before DcsSequenceNumber; if the second read throws an index
            // error, the first holder is already filled even though READEXCEPTION is returned.
            DcsProcessId.read(r);
            DcsSequenceNumber.read(r);
            return result;
        } catch (ArrayIndexOutOfBoundsException x) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    public ImaResult RMSDCSState_R(ImaMessage r,
                                 IntHolder appl,
                                 IntHolder name,
                                 IntHolder serverId) {
        ImaResult result;

        if (r == null)
            return new ImaResult(ImaResult.IMA_RESULT_POINTER_IS_NULL);
        if (r.getState() == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (r.getState() == 1)
            return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);

        try {
            r.skipStatus();
            result = r.readResult();
            if (result.isError() == true)
                return result;
            // Reads appl, then name, then serverId; an index error part way through leaves the
            // earlier holders filled and returns IMA_RESULT_READEXCEPTION.
            appl.read(r);
            name.read(r);
            serverId.read(r);
            return result;
        } catch (ArrayIndexOutOfBoundsException x) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

}
