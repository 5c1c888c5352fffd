package com.pelvaro.ima.Ext.Framework.DataTypes;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The payload of a request, written in the order the farm reads it (format: {@link ImaMessage}). */
public class RequestPacket {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private final long code;

    public RequestPacket() { this(0); }

    /** A request of this code (the function the dispatcher sends it to). */
    public RequestPacket(long code) { this.code = code; }

    public long getCode() { return code; }

    public void add(int value) { writeInt(value); }

    public void writeByte(byte value) { put(value, 1); }
    public void writeBoolean(boolean value) { put(value ? 1 : 0, 1); }
    public void writeShort(short value) { put(value, 2); }
    public void writeInt(int value) { put(value, 4); }
    public void writeLong(long value) { put(value, 8); }

    public void writeString(String value) {
        try {
            byte[] text = value.getBytes("UTF-8");
            writeInt(text.length);
            out.write(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void put(long value, int size) {
        for (int shift = (size - 1) * 8; shift >= 0; shift -= 8)
            bytes.write((int) (value >> shift));
    }

    public byte[] toByteArray() { return bytes.toByteArray(); }
}
