package com.pelvaro.ima.Plugins.Rm2Plugin.billing;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.LongHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

import java.util.Vector;

/**
 * The fee-profile functions of the farm's billing service (service 58): 16 the profile names,
 * 17 one profile, 18 add, 19 write an edited one, 20 rename, 21 delete, 23 the cost centres that
 * use a profile (asked and answered at once), 31 duplicate. A request method takes the requesting
 * document (the reply goes to its handler registered for the same function number) and says
 * whether the request could be sent. A reply method reads the reply into the holders given after
 * it and returns the farm's result. Arguments go out in call order (a Vector as an int count and
 * its elements; a long, an int, a boolean, else a string). A reply holds the status, the result
 * and, on success, its fields in the order of the holders: the names and fee names are string
 * lists, the other per-fee lists long lists (seven a fee for the weekly ones, one a fee for the
 * charges).
 */
public class FeeManagementService {
    public static final short BILLING_SERVICE = 58;

    private final ImaConnection connection;

    public FeeManagementService(ImaConnection connection) { this.connection = connection; }

    public short getServiceId() { return BILLING_SERVICE; }

    private ImaResult send(BaseDocument document, int function, Object[] args) {
        return connection.send(BILLING_SERVICE, (short) function, 0, packet(args), document, ImaConnection.DEFAULT_TIMEOUT, null);
    }

    private static RequestPacket packet(Object[] args) {
        RequestPacket p = new RequestPacket();
        for (int i = 0; i < args.length; i++)
            write(p, args[i]);
        return p;
    }

    private static void write(RequestPacket p, Object value) {
        if (value instanceof Vector) {
            Vector v = (Vector) value;
            p.writeInt(v.size());
            for (int i = 0; i < v.size(); i++)
                write(p, v.get(i));
        } else if (value instanceof Long)
            p.writeLong(((Long) value).longValue());
        else if (value instanceof Integer)
            p.writeInt(((Integer) value).intValue());
        else if (value instanceof Boolean)
            p.writeBoolean(((Boolean) value).booleanValue());
        else
            p.writeString(value == null ? "" : value.toString());
    }

    /** Reads the reply's status and result and, on success, the holders and lists (Vector: strings). */
    private static ImaResult read(ImaMessage reply, Object[] fields) {
        ImaResult result = reply.readHeader();
        try {
            for (int i = 0; result.isSuccess() && i < fields.length; i++) {
                Object f = fields[i];
                if (f instanceof StringHolder)
                    ((StringHolder) f).read(reply);
                else if (f instanceof LongHolder)
                    ((LongHolder) f).read(reply);
                else if (f instanceof IntHolder)
                    ((IntHolder) f).read(reply);
                else
                    readList((Vector) f, reply, false);
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException e) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    private static void readList(Vector into, ImaMessage reply, boolean longs) {
        for (int n = reply.readInt(); n > 0; n--)
            into.add(longs ? (Object) Long.valueOf(reply.readLong()) : reply.readString());
    }

    private static Object[] profile(String name, long timeCharge, long quantityCharge, long occurrenceCharge, long dayCharge,
                                    long monthCharge, int firstSlab, int secondSlab, int thirdSlab, String currencySymbol,
                                    String timeUnitsName, String trailer, Vector feeNames, Vector limitTimeFirstSlab,
                                    Vector rateTimeFirstSlab, Vector firstSlabMin, Vector firstSlabMax, Vector rateOccurance,
                                    Vector minRateOccurance, Vector maxRateOccurance, Vector capRateQty, Vector capRateAggregate) {
        return new Object[] {name, Long.valueOf(timeCharge), Long.valueOf(quantityCharge), Long.valueOf(occurrenceCharge),
                Long.valueOf(dayCharge), Long.valueOf(monthCharge), Integer.valueOf(firstSlab), Integer.valueOf(secondSlab),
                Integer.valueOf(thirdSlab), currencySymbol, timeUnitsName, trailer, feeNames, limitTimeFirstSlab,
                rateTimeFirstSlab, firstSlabMin, firstSlabMax, rateOccurance, minRateOccurance, maxRateOccurance,
                capRateQty, capRateAggregate};
    }

    public ImaResult getFeeProfileNames(BaseDocument d) { return send(d, 16, new Object[0]); }

    public ImaResult parseGetFeeProfileNamesReply(ImaMessage m, Vector names, Vector ids) {
        return read(m, new Object[] {names, ids});
    }

    public ImaResult getFeeProfile(BaseDocument d, String id) { return send(d, 17, new Object[] {id}); }

    public ImaResult parseGetFeeProfileReply(ImaMessage m, LongHolder time, LongHolder qty, LongHolder occurrence,
                                             LongHolder day, LongHolder month, IntHolder firstSlab, IntHolder secondSlab,
                                             IntHolder thirdSlab, StringHolder currencySymbol, StringHolder timeUnitsName,
                                             StringHolder trailer, Vector feeNames, Vector limitTimeFirstSlab,
                                             Vector rateTimeFirstSlab, Vector firstSlabMin, Vector firstSlabMax,
                                             Vector rateOccurance, Vector minRateOccurance, Vector maxRateOccurance,
                                             Vector capRateQty, Vector capRateAggregate) {
        ImaResult result = read(m, new Object[] {time, qty, occurrence, day, month, firstSlab, secondSlab, thirdSlab,
                currencySymbol, timeUnitsName, trailer, feeNames});
        Vector[] lists = {limitTimeFirstSlab, rateTimeFirstSlab, firstSlabMin, firstSlabMax, rateOccurance,
                minRateOccurance, maxRateOccurance, capRateQty, capRateAggregate};
        try {
            for (int i = 0; result.isSuccess() && i < lists.length; i++)
                readList(lists[i], m, true);
            return result;
        } catch (ArrayIndexOutOfBoundsException e) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    public ImaResult addFeeProfile(BaseDocument d, String name, long timeCharge, long quantityCharge, long occurrenceCharge,
                                   long dayCharge, long monthCharge, int firstSlab, int secondSlab, int thirdSlab,
                                   String currencySymbol, String timeUnitsName, String trailer, Vector feeNames,
                                   Vector limitTimeFirstSlab, Vector rateTimeFirstSlab, Vector firstSlabMin,
                                   Vector firstSlabMax, Vector rateOccurance, Vector minRateOccurance,
                                   Vector maxRateOccurance, Vector capRateQty, Vector capRateAggregate) {
        return send(d, 18, profile(name, timeCharge, quantityCharge, occurrenceCharge, dayCharge, monthCharge, firstSlab,
                secondSlab, thirdSlab, currencySymbol, timeUnitsName, trailer, feeNames, limitTimeFirstSlab,
                rateTimeFirstSlab, firstSlabMin, firstSlabMax, rateOccurance, minRateOccurance, maxRateOccurance,
                capRateQty, capRateAggregate));
    }

    public ImaResult parseAddFeeProfileReply(ImaMessage m, StringHolder id, StringHolder name) {
        return read(m, new Object[] {id, name});
    }

    /** Writes the name, and the settings and the fees when their flag is set. */
    public ImaResult writeEditedFeeProfile(BaseDocument d, String id, String name, long timeCharge, long quantityCharge,
                                           long occurrenceCharge, long dayCharge, long monthCharge, int firstSlab,
                                           int secondSlab, int thirdSlab, String currencySymbol, String timeUnitsName,
                                           String trailer, Vector feeNames, Vector limitTimeFirstSlab,
                                           Vector rateTimeFirstSlab, Vector firstSlabMin, Vector firstSlabMax,
                                           Vector rateOccurance, Vector minRateOccurance, Vector maxRateOccurance,
                                           Vector capRateQty, Vector capRateAggregate, boolean writeSettings,
                                           boolean writeFees) {
        Object[] fields = profile(name, timeCharge, quantityCharge, occurrenceCharge, dayCharge, monthCharge, firstSlab,
                secondSlab, thirdSlab, currencySymbol, timeUnitsName, trailer, feeNames, limitTimeFirstSlab,
                rateTimeFirstSlab, firstSlabMin, firstSlabMax, rateOccurance, minRateOccurance, maxRateOccurance,
                capRateQty, capRateAggregate);
        Object[] args = new Object[fields.length + 3];
        args[0] = id;
        System.arraycopy(fields, 0, args, 1, fields.length);
        args[fields.length + 1] = Boolean.valueOf(writeSettings);
        args[fields.length + 2] = Boolean.valueOf(writeFees);
        return send(d, 19, args);
    }

    public ImaResult parseWriteEditedFeeProfileReply(ImaMessage m) { return read(m, new Object[0]); }

    public ImaResult renameFeeProfile(BaseDocument d, String id, String newName) {
        return send(d, 20, new Object[] {id, newName});
    }

    public ImaResult parseRenameFeeProfileReply(ImaMessage m, StringHolder id, StringHolder newName) {
        return read(m, new Object[] {id, newName});
    }

    /** Deletes the profile; first the cost centre names[i] gets the fee profile of id values[i]. */
    public ImaResult deleteFeeProfile(BaseDocument d, String id, Vector names, Vector values) {
        return send(d, 21, new Object[] {id, names, values});
    }

    public ImaResult parseDeleteFeeProfileReply(ImaMessage m, StringHolder id) { return read(m, new Object[] {id}); }

    public ImaResult duplicateFeeProfile(BaseDocument d, String id, String newName) {
        return send(d, 31, new Object[] {id, newName});
    }

    public ImaResult parseDuplicateFeeProfileReply(ImaMessage m, StringHolder newName, StringHolder newId) {
        return read(m, new Object[] {newName, newId});
    }

    /** Asks which cost centres use the profile and waits for the answer. */
    public ImaMessage getFeeProfileUsage(String id) {
        return connection.call(BILLING_SERVICE, (short) 23, 0, packet(new Object[] {id}), ImaConnection.DEFAULT_TIMEOUT);
    }

    /** The names of the cost centres that use the profile, with the profile id each has. */
    public ImaResult parseFeeProfileUsageReply(ImaMessage m, Vector names, Vector values) {
        return read(m, new Object[] {names, values});
    }
}
