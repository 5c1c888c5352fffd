/*
 * Sends one int as a request payload: toByteArray encodes the value from setValue, which is 0 if
 * it was never set.
 */
package com.pelvaro.ima.Ext.Framework.DataTypes;

/** A request payload of one int. */
public class ImaIntArg extends RequestPacket {
    private int value;

    public void setValue(int value) { this.value = value; }

    public byte[] toByteArray() {
        // A fresh packet holds only this int.
        RequestPacket p = new RequestPacket();
        p.writeInt(value);
        return p.toByteArray();
    }
}
