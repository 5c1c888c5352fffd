package com.pelvaro.ima.Plugins.Rm2Plugin.billing;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.LongHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.ShortHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

import java.util.Vector;

/**
 * The farm's billing service: cost centres, billing reports and fee profiles. A request method
 * takes the requesting document (its reply goes to the document's handler registered for the
 * same function number) and says whether the request could be sent. A reply method reads the
 * reply into the holders given after it and returns the farm's result. Arguments go out in call
 * order (a Vector as an int count and its elements); a reply holds the status, the result and, on
 * success, its fields in the order of the holders (a Vector of strings as a counted list).
 */
public class BillingService {
    public static final short BILLING_SERVICE = 58;

    private final ImaConnection connection;

    public BillingService(ImaConnection connection) { this.connection = connection; }

    public short getServiceId() { return BILLING_SERVICE; }

    /** Sends function with the arguments to the billing service; the reply goes to document. */
    protected ImaResult send(BaseDocument document, int function, Object[] args) {
        RequestPacket p = new RequestPacket();
        for (int i = 0; i < args.length; i++)
            write(p, args[i]);
        return connection.send(BILLING_SERVICE, (short) function, 0, p, document, ImaConnection.DEFAULT_TIMEOUT, null);
    }

    static void write(RequestPacket p, Object value) {
        if (value instanceof Vector) {
            Vector v = (Vector) value;
            p.writeInt(v.size());
            for (int i = 0; i < v.size(); i++)
                write(p, v.get(i));
        } else if (value instanceof Integer)
            p.writeInt(((Integer) value).intValue());
        else if (value instanceof Short)
            p.writeShort(((Short) value).shortValue());
        else if (value instanceof Long)
            p.writeLong(((Long) value).longValue());
        else if (value instanceof Boolean)
            p.writeBoolean(((Boolean) value).booleanValue());
        else
            p.writeString(value == null ? "" : value.toString());
    }

    /** Reads the status, the result and, on success, the fields into the holders (Vector: a string list). */
    protected ImaResult read(ImaMessage reply, Object[] fields) {
        if (reply == null)
            return new ImaResult(ImaResult.IMA_RESULT_POINTER_IS_NULL);
        if (reply.getState() == 2)
            return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
        if (reply.getState() == 1)
            return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);
        try {
            reply.skipStatus();
            ImaResult result = reply.readResult();
            for (int i = 0; result.isSuccess() && i < fields.length; i++) {
                Object f = fields[i];
                if (f instanceof StringHolder)
                    ((StringHolder) f).read(reply);
                else if (f instanceof IntHolder)
                    ((IntHolder) f).read(reply);
                else if (f instanceof ShortHolder)
                    ((ShortHolder) f).read(reply);
                else if (f instanceof LongHolder)
                    ((LongHolder) f).read(reply);
                else
                    reply.readStrings((Vector) f);
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException e) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }

    // Cost centres

    public ImaResult requestCostCentreNames(BaseDocument d) { return send(d, 6, new Object[0]); }

    public ImaResult GetCostCentreNames_R(ImaMessage m, Vector names) { return read(m, new Object[] {names}); }

    public ImaResult requestCostCentreList(BaseDocument d) { return send(d, 22, new Object[0]); }

    public ImaResult decodeCostCentreListReply(ImaMessage m, Vector names, Vector ids, Vector types) {
        return read(m, new Object[] {names, ids, types});
    }

    public ImaResult requestCostCentreMembers(BaseDocument d, String name) { return send(d, 7, new Object[] {name}); }

    public ImaResult addCostCentre(BaseDocument d, String name, Vector names, Vector types, Vector orgMember,
                                   Vector qualifiedBy, Vector highlight, Vector qualifiedByNames, Vector valid, Vector user) {
        return send(d, 1, new Object[] {name, names, types, orgMember, qualifiedBy, highlight, qualifiedByNames, valid, user});
    }

    public ImaResult AddCostCentre_R(ImaMessage m, StringHolder name) { return read(m, new Object[] {name}); }

    public ImaResult editCostCentre(BaseDocument d, String name, Vector names, Vector types, Vector orgMember,
                                    Vector qualifiedBy, Vector highlight, Vector qualifiedByNames, Vector valid, Vector user) {
        return send(d, 8, new Object[] {name, names, types, orgMember, qualifiedBy, highlight, qualifiedByNames, valid, user});
    }

    public ImaResult EditCostCentre_R(ImaMessage m) { return read(m, new Object[0]); }

    public ImaResult deleteCostCentreByName(BaseDocument d, String name) { return send(d, 10, new Object[] {name}); }

    public ImaResult DeleteCostCentre_R(ImaMessage m, StringHolder name) { return read(m, new Object[] {name}); }

    public ImaResult deleteCostCentreById(BaseDocument d, String id) { return send(d, 25, new Object[] {id}); }

    public ImaResult decodeDeleteCostCentreByIdReply(ImaMessage m, StringHolder id) { return read(m, new Object[] {id}); }

    public ImaResult renameCostCentreByName(BaseDocument d, String name, String newName) {
        return send(d, 9, new Object[] {name, newName});
    }

    public ImaResult RenameCostCentre_R(ImaMessage m, StringHolder name, StringHolder newName) {
        return read(m, new Object[] {name, newName});
    }

    public ImaResult renameCostCentreById(BaseDocument d, String id, String type, String newName) {
        return send(d, 24, new Object[] {id, type, newName});
    }

    public ImaResult decodeRenameCostCentreByIdReply(ImaMessage m, StringHolder id, StringHolder newName) {
        return read(m, new Object[] {id, newName});
    }

    public ImaResult duplicateCostCentre(BaseDocument d, String id, String newName, String type) {
        return send(d, 30, new Object[] {id, newName, type});
    }

    public ImaResult decodeDuplicateCostCentreReply(ImaMessage m, StringHolder name, StringHolder id, StringHolder type) {
        return read(m, new Object[] {name, id, type});
    }
}
