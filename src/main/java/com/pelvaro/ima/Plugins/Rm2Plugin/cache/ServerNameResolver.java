package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

/** Asks the comm server for the name of the server with a host id and reports it to a callback. */
class ServerNameResolver implements ResponseHandler {
    private final int hostId;
    private final ServerResultCallback callback;

    ServerNameResolver(ServerCache owner, int hostId, ServerResultCallback callback) {
        this.hostId = hostId;
        this.callback = callback;
        if (ServerCache.commSrvClientOf(owner).resolveName(this, hostId).isDone())
            callback.onResult(false, hostId, null, null);
    }

    public void handleResponse(ImaMessage reply) {
        String name = null;
        try {
            if (!reply.readHeader().isError())
                name = reply.readString();
        } catch (ArrayIndexOutOfBoundsException x) {
        }
        callback.onResult(name != null, hostId, null, name);
    }
}
