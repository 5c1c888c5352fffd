package com.pelvaro.ima.Ext.Framework.DataTypes;

/** A kind of farm server, as the comm server enumerates them. */
public class ServerType {
    /** The servers that run the resource manager. */
    public static final ServerType RESOURCE_MANAGER = new ServerType(1);

    private final int code;

    public ServerType(int code) { this.code = code; }

    public int getCode() { return code; }
}
