package com.pelvaro.ima.Ext.Framework.DataTypes;

/** A short that a decoder fills from a farm message. */
public class ShortHolder {
    public short value;

    public void read(ImaMessage message) { value = message.readShort(); }
}
