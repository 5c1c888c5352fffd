package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/**
 * Interface used by clients of HostNameLookup to call back with the result.
 * 
 */
interface ServerResultCallback {

    public abstract void onResult(
        boolean found,
        int hostId,
        ImaId server,
        String hostName);
}
