package com.pelvaro.ima.Ext.CommSrvSAL;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/** One server as the comm server lists it: its name and its address (the host id). */
public class ServerInfo {
    private String name;
    private ImaId address;

    public ServerInfo() { }

    public ServerInfo(String name, ImaId address) {
        this.name = name;
        this.address = address;
    }

    public String getName() { return name; }

    public ImaId getAddress() { return address; }
}
