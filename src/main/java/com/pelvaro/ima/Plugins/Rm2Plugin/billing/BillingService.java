/*
 * Client of billing service 58. Each request method writes its arguments into a RequestPacket
 * through write, in order, and sends them with a function number through the one connection. The
 * farm's reply reaches the requesting document later, and the matching reply method unpacks it
 * with ImaMessage.readReply into holders the caller supplies. Requests and replies match only by
 * function number and field position. Changing an argument list or holder order therefore breaks
 * the exchange unless the farm changes too.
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
 * The farm's billing service: cost centres, billing reports and (FeeManagementService) fee
 * profiles. A request method takes the requesting document (its reply goes to the document's handler registered for the
 * same function number) and says whether the request could be sent. A reply method reads the
 * reply into the holders given after it and returns the farm's result. Arguments go out in call
 * order (a Vector as an int count and its elements); a reply holds the status, the result and, on
 * success, its fields in the order of the holders (a Vector of strings as a counted list).
 */
public class BillingService {
    /**
     * The service number on every send; getServiceId reports the same value.
     */
    public static final short BILLING_SERVICE = 58;
    /** The request argument of an add or replace whose lists are report criteria, not members. */
    public static final int CRITERIA = 1;

    /**
     * Set once by the constructor and shared by all requests.
     */
    private final ImaConnection connection;

    public BillingService(ImaConnection connection) { this.connection = connection; }

    public short getServiceId() { return BILLING_SERVICE; }

    /** Sends function with the arguments to the billing service; the reply goes to document. */
    protected ImaResult send(BaseDocument document, int function, Object[] args) {
        // Forwards with argument 0, the plain form. Only the criteria add and replace pass
        // CRITERIA.
        return send(document, function, 0, args);
    }

    /**
     * Values are written strictly in array order, because the farm reads them by position.
     * argument travels beside the packet, not inside it.
     */
    protected ImaResult send(BaseDocument document, int function, int argument, Object[] args) {
        RequestPacket p = new RequestPacket();
        for (int i = 0; i < args.length; i++)
            write(p, args[i]);
        // Every call uses DEFAULT_TIMEOUT and null as the last parameter. The returned result only
        // says whether the request went out; the reply arrives later at document.
        return connection.send(BILLING_SERVICE, (short) function, argument, p, document, ImaConnection.DEFAULT_TIMEOUT, null);
    }

    /**
     * Encodes one value by its runtime type. Lists recurse, so every nesting level carries its own
     * count. For example, a Vector of "a" and "b" writes int 2, then "a", then "b"; an empty array
     * writes only int 0. null is written as the empty string, and any unlisted type as its
     * toString.
     */
    static void write(RequestPacket p, Object value) {
        if (value instanceof Vector || value instanceof Object[]) {
            // An Object array is wrapped in a Vector so both list kinds share one path.
            Vector v = value instanceof Vector ? (Vector) value : new Vector(java.util.Arrays.asList((Object[]) value));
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

    /**
     * Reads the status, the result and, on success, the fields into the holders (Vector: a string
     * list; Vector[] {v}: a counted list of report rows, see ImaMessage.readRecord).
     */
    protected ImaResult read(ImaMessage reply, Object[] fields) {
        // Every reply method goes through here. The holder order must equal the order of the
        // reply's fields.
        return ImaMessage.readReply(reply, fields);
    }

    // Cost centres

    public ImaResult requestCostCentreNames(BaseDocument d) { return send(d, 6, new Object[0]); }

    /**
     * names is filled as a counted list of strings.
     */
    public ImaResult GetCostCentreNames_R(ImaMessage m, Vector names) { return read(m, new Object[] {names}); }

    public ImaResult requestCostCentreList(BaseDocument d) { return send(d, 22, new Object[0]); }

    /**
     * The reply lists are read in the order names, ids, types.
     */
    public ImaResult decodeCostCentreListReply(ImaMessage m, Vector names, Vector ids, Vector types) {
        return read(m, new Object[] {names, ids, types});
    }

    public ImaResult requestCostCentreMembers(BaseDocument d, String name) { return send(d, 7, new Object[] {name}); }

    /**
     * Function 1 with argument 0 sends the name followed by eight arrays. Each array is written as
     * a count and then its elements.
     */
    public ImaResult addCostCentre(BaseDocument d, String name, Object[] names, Object[] types, Object[] orgMember,
                                   Object[] qualifiedBy, Object[] highlight, Object[] qualifiedByNames, Object[] valid, Object[] user) {
        return send(d, 1, new Object[] {name, names, types, orgMember, qualifiedBy, highlight, qualifiedByNames, valid, user});
    }

    public ImaResult AddCostCentre_R(ImaMessage m, StringHolder name) { return read(m, new Object[] {name}); }

    /**
     * Same layout as addCostCentre, but function 8.
     */
    public ImaResult editCostCentre(BaseDocument d, String name, Object[] names, Object[] types, Object[] orgMember,
                                    Object[] qualifiedBy, Object[] highlight, Object[] qualifiedByNames, Object[] valid, Object[] user) {
        return send(d, 8, new Object[] {name, names, types, orgMember, qualifiedBy, highlight, qualifiedByNames, valid, user});
    }

    /**
     * The empty holder array means only the status and the result are read.
     */
    public ImaResult EditCostCentre_R(ImaMessage m) { return read(m, new Object[0]); }

    /**
     * By name uses function 10; by id uses function 25.
     */
    public ImaResult deleteCostCentreByName(BaseDocument d, String name) { return send(d, 10, new Object[] {name}); }

    /**
     * The reply puts the deleted name into the holder.
     */
    public ImaResult DeleteCostCentre_R(ImaMessage m, StringHolder name) { return read(m, new Object[] {name}); }

    public ImaResult deleteCostCentreById(BaseDocument d, String id) { return send(d, 25, new Object[] {id}); }

    /**
     * The reply puts the deleted id into the holder.
     */
    public ImaResult decodeDeleteCostCentreByIdReply(ImaMessage m, StringHolder id) { return read(m, new Object[] {id}); }

    public ImaResult renameCostCentreByName(BaseDocument d, String name, String newName) {
        // Function 9 sends the old name, then the new name.
        return send(d, 9, new Object[] {name, newName});
    }

    public ImaResult RenameCostCentre_R(ImaMessage m, StringHolder name, StringHolder newName) {
        return read(m, new Object[] {name, newName});
    }

    public ImaResult renameCostCentreById(BaseDocument d, String id, String type, String newName) {
        // Unlike renaming by name, the id form sends the type between the id and the new name.
        return send(d, 24, new Object[] {id, type, newName});
    }

    public ImaResult decodeRenameCostCentreByIdReply(ImaMessage m, StringHolder id, StringHolder newName) {
        return read(m, new Object[] {id, newName});
    }

    public ImaResult duplicateCostCentre(BaseDocument d, String id, String newName, String type) {
        // The request sends id, newName and type, but the reply is read as name, id, type.
        return send(d, 30, new Object[] {id, newName, type});
    }

    public ImaResult decodeDuplicateCostCentreReply(ImaMessage m, StringHolder name, StringHolder id, StringHolder type) {
        return read(m, new Object[] {name, id, type});
    }

    /** Adds a cost centre holding report criteria (users, groups, domains, servers, applications, clients, accounts, farms). */
    public ImaResult addCostCentre(BaseDocument d, String name, Vector users, Vector groups, Vector domains, Vector servers,
                                   Vector applications, Vector clients, Vector accounts, Vector farms) {
        // Also function 1, but argument CRITERIA marks the eight Vectors as report criteria
        // instead of members.
        return send(d, 1, CRITERIA, new Object[] {name, users, groups, domains, servers, applications, clients, accounts, farms});
    }

    /** Replaces the criteria of the cost centre existingId (renaming it to name). */
    public ImaResult replaceCostCentre(BaseDocument d, String name, Vector users, Vector groups, Vector domains, Vector servers,
                                       Vector applications, Vector clients, Vector accounts, Vector farms, String existingId) {
        // existingId goes last, after the eight criteria lists.
        return send(d, 26, CRITERIA, new Object[] {name, users, groups, domains, servers, applications, clients, accounts, farms,
                existingId});
    }

    /**
     * Reply of the criteria add and replace: name, id and profile in that order.
     */
    public ImaResult parseAddCostCentreDetailsReply(ImaMessage m, StringHolder name, StringHolder id, StringHolder profile) {
        return read(m, new Object[] {name, id, profile});
    }

    // Reports

    public ImaResult getReportOptions(BaseDocument d) { return send(d, 4, new Object[0]); }

    /**
     * The options come back as a single int.
     */
    public ImaResult GetReportOptions_R(ImaMessage m, IntHolder options) { return read(m, new Object[] {options}); }

    /**
     * Integer.valueOf makes write send the options as an int.
     */
    public ImaResult setReportOptions(BaseDocument d, int options) { return send(d, 5, new Object[] {Integer.valueOf(options)}); }

    public ImaResult SetReportOptions_R(ImaMessage m) { return read(m, new Object[0]); }

    public ImaResult cancelReportGeneration(BaseDocument d, String server, int sessionId, int requestId, int count) {
        // The three numbers follow the server name as ints.
        return send(d, 14, new Object[] {server, Integer.valueOf(sessionId), Integer.valueOf(requestId), Integer.valueOf(count)});
    }

    public ImaResult CancelReportGeneration_R(ImaMessage m) { return read(m, new Object[0]); }

    /**
     * Argument layout shared by functions 12, 29 and 33: fifteen values. firstAttempt goes out as
     * a boolean, and from, to and the three id lists go out as counted lists.
     */
    private static Object[] byCostCentre(String server, int options, boolean firstAttempt, int sessionId, int requestId,
                                         String language, String country, String currency, Vector from, Vector to,
                                         String dateFormat, String timeFormat, Vector names, Vector resellerIds, Vector domainIds) {
        return new Object[] {server, Integer.valueOf(options), Boolean.valueOf(firstAttempt), Integer.valueOf(sessionId),
                Integer.valueOf(requestId), language, country, currency, from, to, dateFormat, timeFormat, names,
                resellerIds, domainIds};
    }

    public ImaResult generateReportByCostCentre(BaseDocument d, String server, int options, boolean firstAttempt, int sessionId,
                                                int requestId, String language, String country, String currency, Vector from,
                                                Vector to, String dateFormat, String timeFormat, Vector names) {
        // Pads the reseller and domain lists with empty Vectors, each written as count 0, so
        // function 12 gets the same layout as the domain variants.
        return send(d, 12, byCostCentre(server, options, firstAttempt, sessionId, requestId, language, country, currency,
                from, to, dateFormat, timeFormat, names, new Vector(), new Vector()));
    }

    public ImaResult generateReportByCostCentreWithDomains(BaseDocument d, String server, int options, boolean firstAttempt,
                                                           int sessionId, int requestId, String language, String country,
                                                           String currency, Vector from, Vector to, String dateFormat,
                                                           String timeFormat, Vector names, Vector resellerIds, Vector domainIds) {
        // Same arguments as 12 under function 29, with the caller's reseller and domain ids.
        return send(d, 29, byCostCentre(server, options, firstAttempt, sessionId, requestId, language, country, currency,
                from, to, dateFormat, timeFormat, names, resellerIds, domainIds));
    }

    public ImaResult generateReportByCostCentreAsync(BaseDocument d, String server, int options, boolean firstAttempt,
                                                     int sessionId, int requestId, String language, String country,
                                                     String currency, Vector from, Vector to, String dateFormat,
                                                     String timeFormat, Vector names, Vector resellerIds, Vector domainIds) {
        // Function 33. Its reply is read by parseAsyncReportReply, which takes only a request id.
        return send(d, 33, byCostCentre(server, options, firstAttempt, sessionId, requestId, language, country, currency,
                from, to, dateFormat, timeFormat, names, resellerIds, domainIds));
    }

    /** The rows (BillingRecord, one a cost centre), their report ids, the report format and the first report location. */
    public ImaResult GenerateBillingReportByCostCentre_R(ImaMessage m, Vector records, Vector ids, IntHolder format, IntHolder count) {
        // Passing records inside a one-element Vector array makes readReply read a counted list of
        // report rows instead of strings.
        return read(m, new Object[] {new Vector[] {records}, ids, format, count});
    }

    public ImaResult parseCostCentreReportWithDomainsReply(ImaMessage m, Vector resellerNames, Vector resellerIds,
                                                           Vector domainIds, Vector records, Vector ids, IntHolder format,
                                                           IntHolder count, LongHolder sequence) {
        // The reseller and domain lists come before the rows. sequence is read last, into a long
        // holder.
        return read(m, new Object[] {resellerNames, resellerIds, domainIds, new Vector[] {records}, ids, format, count, sequence});
    }

    public ImaResult parseAsyncReportReply(ImaMessage m, IntHolder requestId) { return read(m, new Object[] {requestId}); }

    /**
     * Argument layout shared by functions 11, 28 and 32: twenty values, with filter fourth and the
     * six criteria lists last.
     */
    private static Object[] byDomain(String server, int serverId, boolean firstAttempt, String filter, int sessionId,
                                     int requestId, String user, String country, String currency, Vector start, Vector end,
                                     String timeZone, String dateFormat, String title, Vector users, Vector groups,
                                     Vector domains, Vector servers, Vector applications, Vector clients) {
        return new Object[] {server, Integer.valueOf(serverId), Boolean.valueOf(firstAttempt), filter, Integer.valueOf(sessionId),
                Integer.valueOf(requestId), user, country, currency, start, end, timeZone, dateFormat, title, users, groups,
                domains, servers, applications, clients};
    }

    public ImaResult generateDomainReport(BaseDocument d, String server, int serverId, boolean firstAttempt, int sessionId,
                                          int requestId, String user, String country, String currency, Vector start,
                                          Vector end, String timeZone, String dateFormat, String title, Vector users,
                                          Vector groups, Vector domains, Vector servers, Vector applications, Vector clients) {
        // Function 11 has no filter parameter and sends the empty string in its place.
        return send(d, 11, byDomain(server, serverId, firstAttempt, "", sessionId, requestId, user, country, currency, start,
                end, timeZone, dateFormat, title, users, groups, domains, servers, applications, clients));
    }

    public ImaResult generateAsyncDomainReport(BaseDocument d, String server, int serverId, boolean firstAttempt, String filter,
                                               int sessionId, int requestId, String user, String country, String currency,
                                               Vector start, Vector end, String timeZone, String dateFormat, String title,
                                               Vector users, Vector groups, Vector domains, Vector servers,
                                               Vector applications, Vector clients) {
        // Function 28 carries the caller's filter.
        return send(d, 28, byDomain(server, serverId, firstAttempt, filter, sessionId, requestId, user, country, currency,
                start, end, timeZone, dateFormat, title, users, groups, domains, servers, applications, clients));
    }

    public ImaResult generateExtendedDomainReport(BaseDocument d, String server, int serverId, boolean firstAttempt,
                                                  String filter, int sessionId, int requestId, String user, String country,
                                                  String currency, Vector start, Vector end, String timeZone,
                                                  String dateFormat, String title, Vector users, Vector groups,
                                                  Vector domains, Vector servers, Vector applications, Vector clients) {
        // Function 32 has the same layout as 28.
        return send(d, 32, byDomain(server, serverId, firstAttempt, filter, sessionId, requestId, user, country, currency,
                start, end, timeZone, dateFormat, title, users, groups, domains, servers, applications, clients));
    }

    /** The rows (DataRecord), the column names, the session id and the request id. */
    public ImaResult GenerateBillingReportByDomain_R(ImaMessage m, Vector rows, Vector columns, IntHolder sessionId,
                                                     IntHolder requestId) {
        // rows is wrapped as report rows; columns is read as a plain string list.
        return read(m, new Object[] {new Vector[] {rows}, columns, sessionId, requestId});
    }

    public ImaResult parseAsyncDomainReportReply(ImaMessage m, Vector rows, Vector columns, IntHolder sessionId,
                                                 IntHolder requestId, LongHolder timestamp) {
        // Same as the synchronous reply, plus a trailing long timestamp.
        return read(m, new Object[] {new Vector[] {rows}, columns, sessionId, requestId, timestamp});
    }

    /**
     * The reply of function 32 holds only a request id.
     */
    public ImaResult parseExtendedReportReply(ImaMessage m, IntHolder requestId) { return read(m, new Object[] {requestId}); }

    /** Marks the report (its id) of that run (sequence) as billed. */
    public ImaResult markReport(BaseDocument d, String reportId, long sequence) {
        // Long.valueOf makes write send sequence as a long after the report id.
        return send(d, 13, new Object[] {reportId, Long.valueOf(sequence)});
    }

    /**
     * Only the status and the result are read.
     */
    public ImaResult MarkReport_R(ImaMessage m) { return read(m, new Object[0]); }
}
