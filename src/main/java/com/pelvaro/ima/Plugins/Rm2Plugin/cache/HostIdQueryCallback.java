package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

/** The comm server's answer to a host-id lookup: when the host is known, its server is looked up. */
class HostIdQueryCallback implements ResponseHandler {
    private final HostIdLookup lookup;

    HostIdQueryCallback(HostIdLookup lookup) {
        this.lookup = lookup;
    }

    public void handleResponse(ImaMessage reply) {
        if (reply.readHeader().isError())
            lookup.notifyCallback();
        else
            lookup.lookupById();
    }
}
