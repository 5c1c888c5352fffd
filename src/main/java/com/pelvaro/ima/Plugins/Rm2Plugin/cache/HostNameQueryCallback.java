package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

/** The comm server's answer to a host-name lookup: the host id, then the server is looked up by it. */
class HostNameQueryCallback implements ResponseHandler {
    private final HostNameLookup lookup;

    HostNameQueryCallback(HostNameLookup lookup) {
        this.lookup = lookup;
    }

    public void handleResponse(ImaMessage reply) {
        try {
            if (!reply.readHeader().isError()) {
                lookup.hostId = reply.readInt();
                lookup.lookupById();
                return;
            }
        } catch (ArrayIndexOutOfBoundsException x) {
        }
        lookup.notifyCallback();
    }
}
