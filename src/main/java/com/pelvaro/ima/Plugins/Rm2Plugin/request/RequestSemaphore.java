package com.pelvaro.ima.Plugins.Rm2Plugin.request;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

/** Sends the plug-in's resource-manager requests to one server and hands the reply on. */
public class RequestSemaphore {
    /** Seconds to wait for a reply. */
    public static final int DEFAULT_WAIT = 60;

    /**
     * Sends function to target; the reply (or the time-out after wait seconds) goes to handler.
     * The result is done at once when the request was not sent: then no reply will come.
     */
    public ImaResult send(short function, int target, int wait, ResponseHandler handler) {
        return Messages.getConnection().send(RmSalBase.RM_SERVICE, function, target, null, handler, wait, null);
    }
}
