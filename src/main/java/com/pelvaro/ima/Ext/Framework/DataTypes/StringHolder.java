package com.pelvaro.ima.Ext.Framework.DataTypes;

/** A String that a decoder fills from a farm message. */
public class StringHolder {
    public String value;

    public void read(ImaMessage message) { value = message.readString(); }
}
