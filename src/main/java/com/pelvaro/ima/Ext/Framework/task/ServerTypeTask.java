package com.pelvaro.ima.Ext.Framework.task;

import com.pelvaro.ima.Ext.Framework.DataTypes.ServerType;

/** Work done for the servers of one type; returns the farm's result code. */
public interface ServerTypeTask {
    int loadServers(ServerType serverType);
}
