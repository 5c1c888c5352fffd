/*
 * Stand-in for the farm (stubs/farm): the billing service (cost centres, keyed by name and by id,
 * with their members; the report options; billing reports computed from the seeded usage records
 * and fee profiles, by cost centre or by NT-domain criteria, answered at once, after
 * billing.reportDelay ms, or acknowledged and pushed later as a completion (4096, 58); cancel;
 * marks) and the user service's user data (users, groups and servers) that the cost-centre member
 * chooser lists. State lives in the farm's data under costcentre.<n>.*; the members of one are
 * lines of "type<TAB>name<TAB>qualified-by", the criteria of one saved from a report lines of
 * "kind<TAB>name".
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

final class BillingServices {
    static final short BILLING_SERVICE = 58;
    static final short USER_SERVICE = 0x30;
    /** The name the SDB-users cost centre is stored under; the farm keeps it from being deleted. */
    static final String SDB_USERS_KEY = "zsdb47e8fmn65593mmmsz7t65esdlkm4593hansg466372a991nm";
    static final short COMPLETION_CHANNEL = 4096;
    static final int FEES_NOT_SET = 0x80000000 | 58 << 16 | 19, IGNORED = 0x80000000 | 58 << 16 | 3;
    static final String[] COLUMNS = {"User", "Domain", "Server", "Application", "Start", "Minutes", "Charge"};
    /** The report runs waiting for their delay, by "session/request". */
    static final Map<String, Object[]> runs = new Hashtable<String, Object[]>();
    static final Timer timer = new Timer("farm reports", true);

    private BillingServices() { }

    /** The indexes of the cost centres held, in order. */
    static List<Integer> costCentres(FarmServer f) {
        TreeSet<Integer> s = new TreeSet<Integer>();
        for (String k : f.data.stringPropertyNames())
            if (k.startsWith("costcentre.") && k.endsWith(".name"))
                s.add(Integer.valueOf(k.substring(11, k.length() - 5)));
        return new ArrayList<Integer>(s);
    }

    /** The index of the cost centre with that name (by == "name") or id (by == "id"), or -1. */
    static int find(FarmServer f, String by, String value) {
        for (int i : costCentres(f))
            if (value.equals(f.get("costcentre." + i + "." + by, "")))
                return i;
        return -1;
    }

    static int create(FarmServer f, String name, String type, String members) {
        List<Integer> all = costCentres(f);
        int i = all.isEmpty() ? 1 : all.get(all.size() - 1) + 1;
        f.set("costcentre." + i + ".name", name);
        f.set("costcentre." + i + ".id", "CC" + i);
        f.set("costcentre." + i + ".type", type);
        f.set("costcentre." + i + ".members", members);
        return i;
    }

    static void remove(FarmServer f, int i) {
        for (String k : f.data.stringPropertyNames())
            if (k.startsWith("costcentre." + i + "."))
                f.data.remove(k);
    }

    private static RequestPacket ok() { return FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS); }

    private static RequestPacket result(int code) { return FarmServer.status(0, code); }

    /** Answers "not found" when there is no cost centre i, "failed" when newName is taken; whether it did. */
    private static boolean refused(FarmServer f, FarmServer.Request r, int i, String newName) throws IOException {
        if (i >= 0 && find(f, "name", newName) < 0)
            return false;
        f.reply(r, 0, result(i < 0 ? ImaResult.IMA_RESULT_ENTRY_NOT_FOUND : ImaResult.IMA_RESULT_FAILURE));
        return true;
    }

    private static void strings(RequestPacket p, List<String> v) {
        p.writeInt(v.size());
        for (String s : v)
            p.writeString(s);
    }

    /** Reads the name and the eight member arrays of an add or edit: the members as stored. */
    private static String readMembers(ImaMessage m) {
        int n = m.readInt();
        String[] names = new String[n];
        for (int i = 0; i < n; i++)
            names[i] = m.readString();
        int[] types = new int[m.readInt()];
        for (int i = 0; i < types.length; i++)
            types[i] = m.readInt();
        for (int k = 0; k < 3; k++)  // org member, qualified by, highlight flags
            m.skip(m.readInt());
        String[] qualifiedBy = new String[m.readInt()];
        for (int i = 0; i < qualifiedBy.length; i++)
            qualifiedBy[i] = m.readString();
        m.skip(m.readInt());  // valid flags
        m.skip(m.readInt());  // user flags
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++)
            s.append(i == 0 ? "" : "\n").append(types[i]).append('\t').append(names[i]).append('\t').append(qualifiedBy[i]);
        return s.toString();
    }

    /** The members reply (function 7): version byte 1, result, the members' types, flags and fields. */
    private static RequestPacket members(String stored) {
        List<String[]> members = new ArrayList<String[]>();
        for (String line : stored.split("\n"))
            if (line.length() > 0)
                members.add((line + "\t\t").split("\t", -1));
        RequestPacket p = new RequestPacket();
        p.writeByte((byte) 1);
        p.writeInt(ImaResult.IMA_RESULT_SUCCESS);
        p.writeInt(members.size());
        for (String[] m : members) {
            p.writeInt(4);
            p.writeInt(Integer.parseInt(m[0]));
        }
        p.writeInt(members.size());
        for (String[] m : members) {
            p.writeInt(4);
            p.writeInt(1 | (m[2].length() > 0 ? 4 : 0));
        }
        int[] masks = {1, 4, 2, 16, 32};
        for (int k = 0; k < masks.length; k++) {
            if (k == 3)
                p.writeInt(0);  // the counted int list between the third and fourth section: empty
            for (String[] m : members)
                p.writeString(masks[k] == 1 ? m[1] : masks[k] == 4 ? m[2] : "");
            p.writeString("");
        }
        return p;
    }

    static void register(FarmServer farm) {
        registerReports(farm);
        FarmServer.Service list = new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                List<String> names = new ArrayList<String>(), ids = new ArrayList<String>(), types = new ArrayList<String>();
                for (int i : costCentres(f)) {
                    names.add(f.get("costcentre." + i + ".name", ""));
                    ids.add(f.get("costcentre." + i + ".id", ""));
                    types.add(f.get("costcentre." + i + ".type", ""));
                }
                RequestPacket p = result(names.isEmpty() ? ImaResult.IMA_RESULT_ENTRY_NOT_FOUND : ImaResult.IMA_RESULT_SUCCESS);
                strings(p, names);
                if (r.message.getFunctionNumber() == 22) {
                    strings(p, ids);
                    strings(p, types);
                }
                f.reply(r, 0, p);
            }
        };
        farm.register(BILLING_SERVICE, 6, list);
        farm.register(BILLING_SERVICE, 22, list);
        farm.register(BILLING_SERVICE, 7, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int i = find(f, "name", r.message.readString());
                if (i < 0) {
                    RequestPacket p = new RequestPacket();
                    p.writeByte((byte) 1);
                    p.writeInt(ImaResult.IMA_RESULT_ENTRY_NOT_FOUND);
                    f.reply(r, 0, p);
                } else
                    f.reply(r, 0, members(f.get("costcentre." + i + ".members", "")));
            }
        });
        FarmServer.Service save = new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                if (r.message.getArgument() == 1) {
                    saveCriteria(f, r);
                    return;
                }
                String name = r.message.readString();
                String members = readMembers(r.message);
                int i = find(f, "name", name);
                boolean add = r.message.getFunctionNumber() == 1;
                if (add == (i >= 0)) {
                    f.reply(r, 0, result(add ? ImaResult.IMA_RESULT_FAILURE : ImaResult.IMA_RESULT_ENTRY_NOT_FOUND));
                    return;
                }
                if (add)
                    create(f, name, "0", members);
                else
                    f.set("costcentre." + i + ".members", members);
                RequestPacket p = ok();
                if (add)
                    p.writeString(name);
                f.reply(r, 0, p);
            }
        };
        farm.register(BILLING_SERVICE, 1, save);
        farm.register(BILLING_SERVICE, 8, save);
        FarmServer.Service rename = new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                boolean byId = r.message.getFunctionNumber() == 24;
                String key = r.message.readString();
                if (byId)
                    r.message.readString();  // the type
                String newName = r.message.readString();
                int i = find(f, byId ? "id" : "name", key);
                if (refused(f, r, i, newName))
                    return;
                f.set("costcentre." + i + ".name", newName);
                RequestPacket p = ok();
                p.writeString(key);
                p.writeString(newName);
                f.reply(r, 0, p);
            }
        };
        farm.register(BILLING_SERVICE, 9, rename);
        farm.register(BILLING_SERVICE, 24, rename);
        FarmServer.Service delete = new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String key = r.message.readString();
                int i = find(f, r.message.getFunctionNumber() == 25 ? "id" : "name", key);
                if (i < 0 || SDB_USERS_KEY.equals(f.get("costcentre." + i + ".name", ""))) {
                    f.reply(r, 0, result(i < 0 ? ImaResult.IMA_RESULT_ENTRY_NOT_FOUND : ImaResult.IMA_RESULT_ACCESS_DENIED));
                    return;
                }
                remove(f, i);
                RequestPacket p = ok();
                p.writeString(key);
                f.reply(r, 0, p);
            }
        };
        farm.register(BILLING_SERVICE, 10, delete);
        farm.register(BILLING_SERVICE, 25, delete);
        farm.register(BILLING_SERVICE, 30, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int i = find(f, "id", r.message.readString());
                String newName = r.message.readString();
                String type = r.message.readString();
                if (refused(f, r, i, newName))
                    return;
                int copy = create(f, newName, type, f.get("costcentre." + i + ".members", ""));
                RequestPacket p = ok();
                p.writeString(newName);
                p.writeString(f.get("costcentre." + copy + ".id", ""));
                p.writeString(type);
                f.reply(r, 0, p);
            }
        });
        farm.register(USER_SERVICE, 1, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                List<String[]> entries = new ArrayList<String[]>(); // type, name, domain, full name
                for (int i = 1; f.get("user." + i + ".name", null) != null; i++)
                    entries.add(new String[] {"1", f.get("user." + i + ".name", ""), f.get("user." + i + ".domain", ""),
                            f.get("user." + i + ".fullName", "")});
                for (int i = 1; f.get("group." + i + ".name", null) != null; i++)
                    entries.add(new String[] {"2", f.get("group." + i + ".name", ""), f.get("group." + i + ".domain", ""), ""});
                for (int i = 1; f.hasServer(i); i++)
                    entries.add(new String[] {"3", f.get("server." + i + ".name", ""), "", ""});
                RequestPacket p = ok();
                p.writeInt(entries.size());
                for (String[] e : entries) {
                    p.writeInt(Integer.parseInt(e[0]));
                    p.writeString(e[1]);
                    p.writeString(e[2]);
                    p.writeString(e[3]);
                }
                f.reply(r, 0, p);
            }
        });
    }

    /** Adds (1) or replaces (26) a cost centre holding report criteria; their users, groups and servers are its members. */
    static void saveCriteria(FarmServer f, FarmServer.Request r) throws IOException {
        String name = r.message.readString();
        String[] kinds = {"user", "group", "domain", "server", "application", "client", "account", "farm"};
        StringBuilder criteria = new StringBuilder(), members = new StringBuilder();
        for (String kind : kinds)
            for (String item : list(r.message)) {
                criteria.append(criteria.length() == 0 ? "" : "\n").append(kind).append('\t').append(item);
                int type = Arrays.asList("user", "group", "server").indexOf(kind) + 1;
                if (type > 0)
                    members.append(members.length() == 0 ? "" : "\n").append(type).append('\t').append(item).append('\t');
            }
        int i = r.message.getFunctionNumber() == 26 ? find(f, "id", r.message.readString()) : -1;
        if (r.message.getFunctionNumber() == 26 ? i < 0 : find(f, "name", name) >= 0) {
            f.reply(r, 0, result(i < 0 ? ImaResult.IMA_RESULT_ENTRY_NOT_FOUND : ImaResult.IMA_RESULT_FAILURE));
            return;
        }
        if (i < 0)
            i = create(f, name, "0", "");
        f.set("costcentre." + i + ".name", name);
        f.set("costcentre." + i + ".criteria", criteria.toString());
        f.set("costcentre." + i + ".members", members.toString());
        RequestPacket p = ok();
        p.writeString(name);
        if (r.message.getFunctionNumber() == 26) {
            p.writeString(f.get("costcentre." + i + ".id", ""));
            p.writeString(f.get("costcentre." + i + ".feeProfile", ""));
        }
        f.reply(r, 0, p);
    }

    static List<String> list(ImaMessage m) {
        List<String> v = new ArrayList<String>();
        for (int n = m.readInt(); n > 0; n--)
            v.add(m.readString());
        return v;
    }

    /** A date sent as six shorts (year, month from 0, day, hour, minute, second). */
    static Date date(ImaMessage m) {
        m.readInt();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(m.readShort(), m.readShort(), m.readShort(), m.readShort(), m.readShort(), m.readShort());
        return c.getTime();
    }

    /** The seeded usage records (user, server, application, start, minutes) started in [from, to]. */
    static List<String[]> usage(FarmServer f, Date from, Date to) {
        List<String[]> v = new ArrayList<String[]>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = 1; f.get("usage." + i, null) != null; i++) {
            String[] u = f.get("usage." + i, "").split(",");
            try {
                Date start = format.parse(u[3]);
                if (!start.before(from) && !start.after(to))
                    v.add(u);
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        return v;
    }

    /** Whether the user (DOMAIN\account) is in the group (DOMAIN\group). */
    static boolean inGroup(FarmServer f, String user, String group) {
        for (int i = 1; f.get("group." + i + ".name", null) != null; i++)
            if (group.equals(f.get("group." + i + ".domain", "") + "\\" + f.get("group." + i + ".name", "")))
                return Arrays.asList(f.get("group." + i + ".members", "").split(",")).contains(user.substring(user.indexOf('\\') + 1));
        return false;
    }

    /** The charge of minutes in sessions by the fee profile: time charge a minute, occurrence charge a session. */
    static long charge(FarmServer f, String profileId, long minutes, int sessions) {
        for (int i = 1; f.get("feeprofile." + i + ".id", null) != null; i++)
            if (f.get("feeprofile." + i + ".id", "").equals(profileId)) {
                String[] c = f.get("feeprofile." + i + ".charges", "0,0,0,0,0").split(",");
                return minutes * Long.parseLong(c[0].trim()) + sessions * Long.parseLong(c[2].trim());
            }
        return 0;
    }

    /** Sends the reply after billing.reportDelay ms (at once without one); a cancelled run is answered "ignored". */
    static void later(final FarmServer f, final FarmServer.Request r, final String run, final RequestPacket reply) throws IOException {
        int delay = f.getInt("billing.reportDelay", 0);
        if (delay <= 0) {
            f.reply(r, 0, reply);
            return;
        }
        TimerTask task = new TimerTask() {
            public void run() {
                runs.remove(run);
                try {
                    f.reply(r, 0, reply);
                } catch (IOException e) {
                }
            }
        };
        runs.put(run, new Object[] {task, r});
        timer.schedule(task, delay);
    }

    /** A report by cost centre (12, 29, 33): one record a cost centre, computed over the usage of its members. */
    static void byCostCentre(final FarmServer f, FarmServer.Request r) throws IOException {
        ImaMessage m = r.message;
        int fn = m.getFunctionNumber();
        f.set("billing.lastReport", fn);
        m.readString();
        m.readInt();
        boolean firstAttempt = m.readBoolean();
        final int sid = m.readInt(), requestId = m.readInt();
        m.readString(); m.readString(); m.readString();
        Date from = date(m), to = date(m);
        m.readString(); m.readString();
        List<String> names = list(m);
        if (firstAttempt && !Boolean.parseBoolean(f.get("billing.feesSet", "true"))) {
            f.reply(r, 0, result(FEES_NOT_SET));
            return;
        }
        int sequence = f.getInt("billing.sequence", 0) + 1;
        f.set("billing.sequence", sequence);
        RequestPacket records = new RequestPacket();
        RequestPacket rows = new RequestPacket();
        rows.writeInt(names.size());
        List<String> ids = new ArrayList<String>();
        for (String name : names) {
            int i = find(f, "name", name);
            long minutes = 0;
            int sessions = 0;
            for (String[] u : usage(f, from, to)) {
                boolean member = false;
                for (String line : f.get("costcentre." + i + ".members", "").split("\n")) {
                    String[] e = (line + "\t").split("\t");
                    member |= e.length > 1 && (e[1].equals(u[0]) || e[1].equals(u[1]) || e[0].equals("2") && inGroup(f, u[0], e[1]));
                }
                if (member) {
                    minutes += Long.parseLong(u[4].trim());
                    sessions++;
                }
            }
            List<String> fields = Arrays.asList(name, String.valueOf(sessions), String.valueOf(minutes),
                    String.valueOf(charge(f, f.get("costcentre." + i + ".feeProfile", ""), minutes, sessions)));
            records.writeInt(i);
            strings(records, fields);
            rows.writeInt(8);
            rows.writeInt(i);
            strings(rows, fields);
            ids.add("R" + sequence + "-" + i);
        }
        RequestPacket p = ok();
        if (fn == 33) {
            p.writeInt(requestId);
            f.reply(r, 0, p);
            complete(f, sid, requestId, Arrays.asList("Cost centre", "Sessions", "Minutes", "Charge"), rows);
            return;
        }
        if (fn == 29) {
            strings(p, new ArrayList<String>());
            strings(p, new ArrayList<String>());
            strings(p, new ArrayList<String>());
        }
        p.writeInt(names.size());
        append(p, records);
        strings(p, ids);
        p.writeInt(0);
        p.writeInt(0);
        if (fn == 29)
            p.writeLong(sequence);
        later(f, r, sid + "/" + requestId, p);
    }

    static void append(RequestPacket p, RequestPacket tail) {
        for (byte x : tail.toByteArray())
            p.writeByte(x);
    }

    /** Pushes the completion of an acknowledged run after billing.reportDelay ms, unless it is cancelled. */
    static void complete(final FarmServer f, final int sid, final int requestId, final List<String> columns, final RequestPacket rows) {
        TimerTask task = new TimerTask() {
            public void run() {
                runs.remove(sid + "/" + requestId);
                RequestPacket e = new RequestPacket();
                e.writeInt(ImaResult.IMA_RESULT_SUCCESS);
                e.writeInt(sid);
                e.writeInt(requestId);
                e.writeLong(System.currentTimeMillis());
                strings(e, columns);
                append(e, rows);
                f.pushEvent(COMPLETION_CHANNEL, 58, e);
            }
        };
        runs.put(sid + "/" + requestId, new Object[] {task, null});
        timer.schedule(task, Math.max(50, f.getInt("billing.reportDelay", 0)));
    }

    /** A report by NT domain (11, 28, 32): the usage records that match the criteria and the filter. */
    static void byDomain(FarmServer f, FarmServer.Request r) throws IOException {
        ImaMessage m = r.message;
        int fn = m.getFunctionNumber();
        f.set("billing.lastReport", fn);
        m.readString();
        m.readInt();
        boolean firstAttempt = m.readBoolean();
        String filter = m.readString();
        int sid = m.readInt(), requestId = m.readInt();
        m.readString(); m.readString(); m.readString();
        Date from = date(m), to = date(m);
        m.readString(); m.readString(); m.readString();
        List<String> users = list(m), groups = list(m), domains = list(m), servers = list(m);
        if (firstAttempt && !Boolean.parseBoolean(f.get("billing.feesSet", "true"))) {
            f.reply(r, 0, result(FEES_NOT_SET));
            return;
        }
        RequestPacket rows = new RequestPacket();
        int count = 0;
        for (String[] u : usage(f, from, to)) {
            String domain = u[0].substring(0, Math.max(0, u[0].indexOf('\\')));
            boolean match = users.contains(u[0]) || domains.contains(domain) || servers.contains(u[1]);
            for (String g : groups)
                match |= inGroup(f, u[0], g);
            if (!match || !u[2].contains(filter))
                continue;
            long minutes = Long.parseLong(u[4].trim());
            if (fn == 32)
                rows.writeInt(8);
            rows.writeInt(++count);
            strings(rows, Arrays.asList(u[0], domain, u[1], u[2], u[3], String.valueOf(minutes),
                    String.valueOf(charge(f, "FP1", minutes, 1))));
        }
        RequestPacket p = ok();
        if (fn == 32) {
            p.writeInt(requestId);
            f.reply(r, 0, p);
            RequestPacket all = new RequestPacket();
            all.writeInt(count);
            append(all, rows);
            complete(f, sid, requestId, Arrays.asList(COLUMNS), all);
            return;
        }
        p.writeInt(count);
        append(p, rows);
        strings(p, Arrays.asList(COLUMNS));
        p.writeInt(sid);
        p.writeInt(requestId);
        if (fn == 28)
            p.writeLong(System.currentTimeMillis());
        later(f, r, sid + "/" + requestId, p);
    }

    static void registerReports(FarmServer farm) {
        farm.register(BILLING_SERVICE, 4, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                RequestPacket p = ok();
                p.writeInt(f.getInt("billing.reportOptions", 0));
                f.reply(r, 0, p);
            }
        });
        farm.register(BILLING_SERVICE, 5, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                f.set("billing.reportOptions", r.message.readInt());
                f.reply(r, 0, ok());
            }
        });
        FarmServer.Service costCentre = new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException { byCostCentre(f, r); }
        };
        farm.register(BILLING_SERVICE, 12, costCentre);
        farm.register(BILLING_SERVICE, 29, costCentre);
        farm.register(BILLING_SERVICE, 33, costCentre);
        FarmServer.Service domain = new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException { byDomain(f, r); }
        };
        farm.register(BILLING_SERVICE, 11, domain);
        farm.register(BILLING_SERVICE, 28, domain);
        farm.register(BILLING_SERVICE, 32, domain);
        farm.register(BILLING_SERVICE, 14, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                r.message.readString();
                String run = r.message.readInt() + "/" + r.message.readInt();
                Object[] dropped = runs.remove(run);
                if (dropped != null && ((TimerTask) dropped[0]).cancel()) {
                    f.set("billing.cancelled", run);
                    if (dropped[1] != null)
                        f.reply((FarmServer.Request) dropped[1], 0, result(IGNORED));
                }
                f.reply(r, 0, ok());
            }
        });
        farm.register(BILLING_SERVICE, 13, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                f.set("mark." + r.message.readString(), r.message.readLong());
                f.reply(r, 0, ok());
            }
        });
    }
}
