package com.pelvaro.ima.Ext.Framework.DataTypes;

/** A server of the farm: its index (1 and up) and its name. */
public class ServerInfo {
    private final int index;
    private final String name;

    public ServerInfo(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() { return index; }

    public String getName() { return name; }
}
