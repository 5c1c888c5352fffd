package com.pelvaro.ima.Ext.Framework.DataTypes;

/** A boolean that a decoder fills from a farm message. */
public class BooleanHolder {
    public boolean value;

    public void read(ImaMessage message) { value = message.readBoolean(); }
}
