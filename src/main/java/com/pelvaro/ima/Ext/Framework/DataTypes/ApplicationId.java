package com.pelvaro.ima.Ext.Framework.DataTypes;

/** The id of a published application (8 bytes on the wire). */
public class ApplicationId {
    public long id;

    public ApplicationId(long id) { this.id = id; }
}
