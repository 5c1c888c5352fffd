package com.pelvaro.ima.Ext.Framework.DataTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A message from the farm (a reply or an event; the farm reads requests with it too), read
 * forward by a cursor. This class is the one place that defines the wire format.
 *
 * <p>Every frame on the TCP stream is an int length followed by that many bytes:
 * <pre>
 *   byte kind              1 request, 2 reply, 3 event
 *   short service          the service (channel) id
 *   short function         the function number (for an event: its type)
 *   request: int requestId; int argument (the target, -9999999 for none); payload
 *   reply:   int requestId; byte state (0 done, 1 failed, 2 timed out); data
 *   event:   data
 * </pre>
 * The data of a reply starts with the status short and the result code (an int, see
 * {@link ImaResult}); what follows is the layout of the reply's own decoder. All numbers are big
 * endian; a string is an int byte count followed by that many UTF-8 bytes; a boolean is one byte.
 * Reading past the end throws ArrayIndexOutOfBoundsException, which every decoder catches.
 */
public class ImaMessage {
    public static final byte KIND_REQUEST = 1;
    public static final byte KIND_REPLY = 2;
    public static final byte KIND_EVENT = 3;

    private final byte kind;
    private final short service;
    private final short function;
    private final int requestId;
    private final int argument;
    private final int state;
    private final byte[] data;
    private int pos;
    private Object userData;

    public ImaMessage(byte kind, short service, short function, int requestId, int argument, int state, byte[] data) {
        this.kind = kind;
        this.service = service;
        this.function = function;
        this.requestId = requestId;
        this.argument = argument;
        this.state = state;
        this.data = data;
    }

    /** A reply made here, with no data, for a request that failed (1) or timed out (2). */
    public static ImaMessage localReply(short service, short function, int requestId, int state) {
        return new ImaMessage(KIND_REPLY, service, function, requestId, 0, state, new byte[0]);
    }

    public static ImaMessage readFrame(DataInputStream in) throws IOException {
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        ImaMessage head = new ImaMessage(KIND_EVENT, (short) 0, (short) 0, 0, 0, 0, frame);
        byte kind = head.readByte();
        short service = head.readShort();
        short function = head.readShort();
        int requestId = kind == KIND_EVENT ? 0 : head.readInt();
        int argument = kind == KIND_REQUEST ? head.readInt() : 0;
        int state = kind == KIND_REPLY ? head.readByte() : 0;
        byte[] rest = new byte[frame.length - head.pos];
        System.arraycopy(frame, head.pos, rest, 0, rest.length);
        return new ImaMessage(kind, service, function, requestId, argument, state, rest);
    }

    public static void writeFrame(DataOutputStream out, byte kind, short service, short function,
                                  int requestId, int argumentOrState, byte[] data) throws IOException {
        RequestPacket head = new RequestPacket();
        head.writeByte(kind);
        head.writeShort(service);
        head.writeShort(function);
        if (kind != KIND_EVENT)
            head.writeInt(requestId);
        if (kind == KIND_REQUEST)
            head.writeInt(argumentOrState);
        if (kind == KIND_REPLY)
            head.writeByte((byte) argumentOrState);
        byte[] h = head.toByteArray();
        synchronized (out) {
            out.writeInt(h.length + data.length);
            out.write(h);
            out.write(data);
            out.flush();
        }
    }

    public byte getKind() { return kind; }
    public short getService() { return service; }
    public short getFunctionNumber() { return function; }
    public int getRequestId() { return requestId; }
    public int getArgument() { return argument; }
    /** 0 done, 1 failed, 2 timed out. */
    public int getState() { return state; }
    public Object getUserData() { return userData; }
    public void setUserData(Object userData) { this.userData = userData; }

    public void rewind() { pos = 0; }
    /** The data section follows the status and result directly. */
    public void beginData() { }
    public void skipStatus() { skip(2); }

    public void skip(int count) {
        if (pos + count > data.length)
            throw new ArrayIndexOutOfBoundsException(pos + count);
        pos += count;
    }

    public byte readByte() { return data[pos++]; }
    public boolean readBoolean() { return readByte() != 0; }
    public short readShort() { return (short) ((readByte() & 0xff) << 8 | (readByte() & 0xff)); }
    public int readInt() { return (readShort() & 0xffff) << 16 | (readShort() & 0xffff); }
    public long readLong() { return ((long) readInt()) << 32 | (readInt() & 0xffffffffL); }
    public ImaResult readResult() { return new ImaResult(readInt()); }

    /**
     * Reads a reply's status and result: a failed or timed-out request, a negative status or a
     * reply cut short give an error result. The reply's data follows.
     */
    public ImaResult readHeader() {
        if (state == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (state == 1)
            return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);
        try {
            short status = readShort();
            ImaResult result = readResult();
            if (!result.isError() && status < 0)
                return new ImaResult(ImaResult.IMA_RESULT_ENTRY_NOT_FOUND);
            return result;
        } catch (ArrayIndexOutOfBoundsException x) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    /**
     * Reads a reply: a missing, failed or timed-out reply, or one cut short, gives an error result;
     * else the status is skipped, the result read and, when it succeeded, each holder in turn
     * (Int/Short/Long/Boolean/StringHolder; Vector: a counted string list; Vector[] {v}: a counted
     * list of report rows onto v, see readRecord).
     */
    public static ImaResult readReply(ImaMessage reply, Object[] holders) {
        if (reply == null)
            return new ImaResult(ImaResult.IMA_RESULT_POINTER_IS_NULL);
        if (reply.state == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (reply.state == 1)
            return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);
        try {
            reply.skipStatus();
            ImaResult result = reply.readResult();
            for (int i = 0; result.isSuccess() && i < holders.length; i++) {
                Object h = holders[i];
                if (h instanceof StringHolder)
                    ((StringHolder) h).read(reply);
                else if (h instanceof IntHolder)
                    ((IntHolder) h).read(reply);
                else if (h instanceof ShortHolder)
                    ((ShortHolder) h).read(reply);
                else if (h instanceof LongHolder)
                    ((LongHolder) h).read(reply);
                else if (h instanceof BooleanHolder)
                    ((BooleanHolder) h).read(reply);
                else if (h instanceof Vector[])
                    for (int n = reply.readInt(); n > 0; n--)
                        ((Vector[]) h)[0].add(reply.readRecord());
                else
                    reply.readStrings((Vector) h);
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException x) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    /** Skips one entry: an int byte count and that many bytes (a string is one). */
    public void skipEntry() { skip(readInt()); }

    /** Reads a counted list of ints (an int count, then the ints) onto the end of v. */
    public void pushArray(Vector v) {
        for (int n = readInt(); n > 0; n--)
            v.add(Integer.valueOf(readInt()));
    }

    public void skipBytes(int count) { skip(count); }

    /** Reads a report row: an int id and a counted list of string fields (a BillingRecord). */
    public DataRecord readRecord() {
        int id = readInt();
        Vector fields = new Vector();
        readStrings(fields);
        return new BillingRecord(id, fields);
    }

    /** Reads a counted list of strings (an int count, then the strings) onto the end of v. */
    public void readStrings(Vector v) {
        for (int n = readInt(); n > 0; n--)
            v.add(readString());
    }

    public String readString() {
        int length = readInt();
        skip(length);
        try {
            return new String(data, pos - length, length, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
