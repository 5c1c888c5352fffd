package com.pelvaro.ima.Ext.Framework.DataTypes;

/** A int that a decoder fills from a farm message. */
public class IntHolder {
    public int value;

    public void read(ImaMessage message) { value = message.readInt(); }
}
