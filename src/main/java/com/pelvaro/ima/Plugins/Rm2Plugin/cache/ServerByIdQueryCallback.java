/*
 * Reads the lookup service's reply to a server-by-id request: after a good header the next int
 * becomes the server handle and the lookup is told true, while an error header or a reply too
 * short to read ends it with false.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

/** The lookup service's answer: the handle of the server with the host id. */
class ServerByIdQueryCallback implements ResponseHandler {
    private final ServerByIdLookup lookup;

    ServerByIdQueryCallback(ServerByIdLookup lookup) {
        this.lookup = lookup;
    }

    public void handleResponse(ImaMessage reply) {
        try {
            if (!reply.readHeader().isError()) {
                // Set before notifyResult so the lookup's report can read the handle.
                lookup.server = new ImaId(reply.readInt());
                lookup.notifyResult(true);
                return;
            }
        } catch (ArrayIndexOutOfBoundsException x) {
        }
        // Reached both for an error header and for a read that ran past the reply's end.
        lookup.notifyResult(false);
    }
}
