package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

import java.util.Hashtable;

/**
 * Takes the primary FMS's application list (request 4117) into the cache. The reply carries the
 * status and result, then an int count and per application an int id and a string name.
 */
class CacheRefresh implements ResponseHandler {
    private final ApplicationCache cache;

    CacheRefresh(ApplicationCache cache) {
        this.cache = cache;
    }

    public void handleResponse(ImaMessage reply) {
        if (reply.readHeader().isError())
            return;
        Hashtable appToName = new Hashtable();
        Hashtable nameToApp = new Hashtable();
        try {
            for (int count = reply.readInt(); count > 0; count--) {
                ImaId id = new ImaId(reply.readInt());
                String name = reply.readString();
                appToName.put(id, name);
                nameToApp.put(name, id);
            }
        } catch (ArrayIndexOutOfBoundsException x) {
            return;
        }
        ApplicationCache.replaceMapsOf(cache, appToName, nameToApp);
    }
}
