package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.CommSrvSAL.ServerInfo;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.ServerType;
import com.pelvaro.ima.Ext.Framework.task.ServerTypeTask;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Enumerates the servers of a type through the comm server and replaces the caches of ServerCache with them.
 */
class ServerLoader implements ServerTypeTask {

    private final ServerCache owner;

    /**
     * Constructor.
     * @param owner object that owns this loader and contains the caches to manipulate
     */
    ServerLoader(ServerCache owner) {
        this.owner = owner;
    }

    /*
     * Perform the server list enumeration and populate caches with the data
     */
    public synchronized int loadServers(ServerType serverType) {
        // Synchronized so two loads on one loader never interleave. The comm server's result code
        // is returned in every case.
        Vector serverList = new Vector();
        // On failure or an empty list it returns early, leaving the existing caches as they were.
        ImaResult result = ServerCache.commSrvClientOf(owner).EnumServerByType_R(serverType, serverList);
        // check for errors and validate data
        if (!result.isSuccess() || (serverList.size() == 0))
            return result.code;
        // Populate the temporary caches with the new data.
        Hashtable sAddrToId = new Hashtable();
        // The new tables are filled apart and handed over together, so readers never see a
        // half-built cache.
        Hashtable sNameToId = new Hashtable();
        Hashtable sIdToAddr = new Hashtable();
        Hashtable sIdToName = new Hashtable();
        for (int i = 0; i < serverList.size(); i++) {
            ServerInfo serverInfo = (ServerInfo) serverList.elementAt(i);
            String serverName = serverInfo.getName();
            // The address as an int is the server's id in all four tables. A repeated name keeps
            // the id of the last server listed.
            int serverIpAddr = serverInfo.getAddress().toInt();
            sIdToName.put(new Integer(serverIpAddr), serverName);
            sNameToId.put(serverName, new Integer(serverIpAddr));
            sIdToAddr.put(new Integer(serverIpAddr), serverInfo.getAddress());
            sAddrToId.put(serverInfo.getAddress(), new Integer(serverIpAddr));
        }
        // replace the caches with the new data
        ServerCache.replaceCaches(owner, sIdToName, sNameToId, sIdToAddr, sAddrToId);
        return result.code;
    }

}
