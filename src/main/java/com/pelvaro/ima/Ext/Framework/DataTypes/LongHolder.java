package com.pelvaro.ima.Ext.Framework.DataTypes;

/** A long that a decoder fills from a farm message. */
public class LongHolder {
    public long value;

    public void read(ImaMessage message) { value = message.readLong(); }
}
