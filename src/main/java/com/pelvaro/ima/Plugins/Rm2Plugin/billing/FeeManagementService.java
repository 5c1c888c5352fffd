/*
 * Each fee-profile request is built as an Object array and handed, with its function number, to
 * the inherited send. Each parse method hands its holders and lists to the inherited read in a
 * fixed order. Add and edit share one field layout built by profile, so both requests carry the
 * profile values in the same order. The usage query is the one call that skips send: it builds its
 * own packet and waits on the connection for the reply message.
 */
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
 * The fee-profile functions of the farm's billing service, beside the billing service's others
 * and sent the same way over its connection: 16 the profile names, 17 one profile, 18 add, 19
 * write an edited one, 20 rename, 21 delete, 23 the cost centres that use a profile (asked and
 * answered at once), 31 duplicate. Profile values go out as longs (charges, per-fee lists) and
 * ints (slabs); a reply's names and fee names are string lists, its other per-fee lists long
 * lists (seven a fee for the weekly ones, one a fee for the charges).
 */
public class FeeManagementService extends BillingService {
    /**
     * Kept alongside the superclass's copy so getFeeProfileUsage can make its blocking call
     * directly.
     */
    private final ImaConnection connection;

    public FeeManagementService(ImaConnection connection) {
        super(connection);
        this.connection = connection;
    }

    /**
     * Reads an int count, then that many longs, appending them to into without clearing it. For
     * example, a count of 3 followed by 10, 20, 30 adds three Longs; a count of zero or below adds
     * nothing and reads no longs.
     */
    private static void readLongs(Vector into, ImaMessage reply) {
        for (int n = reply.readInt(); n > 0; n--)
            into.add(Long.valueOf(reply.readLong()));
    }

    /**
     * Packs the 22 profile values in parameter order: name, five charges boxed as Long, three
     * slabs boxed as Integer, three strings, then feeNames and the nine per-fee lists. Changing
     * this order changes what both add and edit send.
     */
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

    /**
     * The names vector is filled first and ids second, in the order they are handed to read.
     */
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
        // Read is given only the first twelve targets, ending with the feeNames list; the nine
        // per-fee long lists that follow are read separately by readLongs.
        ImaResult result = read(m, new Object[] {time, qty, occurrence, day, month, firstSlab, secondSlab, thirdSlab,
                currencySymbol, timeUnitsName, trailer, feeNames});
        // The order of this array is the order in which the count-prefixed lists are taken from
        // the reply, so it must match the reply's layout.
        Vector[] lists = {limitTimeFirstSlab, rateTimeFirstSlab, firstSlabMin, firstSlabMax, rateOccurance,
                minRateOccurance, maxRateOccurance, capRateQty, capRateAggregate};
        try {
            // If read failed, the loop does not run and the nine lists are left as they were;
            // otherwise every list is read in turn.
            for (int i = 0; result.isSuccess() && i < lists.length; i++)
                readLongs(lists[i], m);
            // The result returned on success is read's own result, unchanged by the list reads.
            return result;
        } catch (ArrayIndexOutOfBoundsException e) {
            // An ArrayIndexOutOfBoundsException while reading the lists becomes a READEXCEPTION
            // result instead of propagating; lists filled before the failure keep what was
            // appended.
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    public ImaResult addFeeProfile(BaseDocument d, String name, long timeCharge, long quantityCharge, long occurrenceCharge,
                                   long dayCharge, long monthCharge, int firstSlab, int secondSlab, int thirdSlab,
                                   String currencySymbol, String timeUnitsName, String trailer, Vector feeNames,
                                   Vector limitTimeFirstSlab, Vector rateTimeFirstSlab, Vector firstSlabMin,
                                   Vector firstSlabMax, Vector rateOccurance, Vector minRateOccurance,
                                   Vector maxRateOccurance, Vector capRateQty, Vector capRateAggregate) {
        // Add sends no id, only the 22 profile fields; the new id comes back in the reply.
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
        // The same 22-field layout as add, so edit and add describe a profile identically.
        Object[] fields = profile(name, timeCharge, quantityCharge, occurrenceCharge, dayCharge, monthCharge, firstSlab,
                secondSlab, thirdSlab, currencySymbol, timeUnitsName, trailer, feeNames, limitTimeFirstSlab,
                rateTimeFirstSlab, firstSlabMin, firstSlabMax, rateOccurance, minRateOccurance, maxRateOccurance,
                capRateQty, capRateAggregate);
        // Three slots more than the profile: the id goes first and the two flags go last. With 22
        // fields, args has 25 slots: id at 0, fields at 1 to 22, writeSettings at 23, writeFees at
        // 24.
        Object[] args = new Object[fields.length + 3];
        args[0] = id;
        System.arraycopy(fields, 0, args, 1, fields.length);
        args[fields.length + 1] = Boolean.valueOf(writeSettings);
        args[fields.length + 2] = Boolean.valueOf(writeFees);
        // Sent as function 19 with every field present; the two flags travel with the values
        // rather than removing them.
        return send(d, 19, args);
    }

    /**
     * The reply carries no values, so read is given no targets and only the result comes back.
     */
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
        // Same argument shape as rename, an id followed by a name, but sent as function 31.
        return send(d, 31, new Object[] {id, newName});
    }

    public ImaResult parseDuplicateFeeProfileReply(ImaMessage m, StringHolder newName, StringHolder newId) {
        // The reply order here is new name, then new id, the reverse of the add reply's id, then
        // name.
        return read(m, new Object[] {newName, newId});
    }

    /** Asks which cost centres use the profile and waits for the answer. */
    public ImaMessage getFeeProfileUsage(String id) {
        // A packet is built by hand because this request goes through connection.call rather than
        // send, with no document involved.
        RequestPacket p = new RequestPacket();
        write(p, id);
        // Function 23 goes to BILLING_SERVICE and this thread blocks until the reply or the
        // default timeout. The returned message is meant for parseFeeProfileUsageReply.
        return connection.call(BILLING_SERVICE, (short) 23, 0, p, ImaConnection.DEFAULT_TIMEOUT);
    }

    /** The names of the cost centres that use the profile, with the profile id each has. */
    public ImaResult parseFeeProfileUsageReply(ImaMessage m, Vector names, Vector values) {
        return read(m, new Object[] {names, values});
    }
}
