package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n;

/**
 * One server row holding name, address and status text. The index is passed to the superclass
 * unchanged.
 */
public class ServerEntry extends n
{
    String name;
    String address;
    String status;

    public ServerEntry(int index, String name, String address, String status) 
    {
        super(index);
        this.name = name;
        this.address = address;
        this.status = status;
    }

    public String getName()
    {
        return name;
    }

    public String getAddress()
    {
        return address;
    }

    public String getStatus()
    {
        return status;
    }
}
