/*
 * Stand-in for the farm (stubs/farm): the billing service (cost centres, keyed by name and by id,
 * with their members) and the user service's user data (users, groups and servers) that the
 * cost-centre member chooser lists. State lives in the farm's data under costcentre.<n>.*; the
 * members of one are lines of "type<TAB>name<TAB>qualified-by".
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

final class BillingServices {
    static final short BILLING_SERVICE = 58;
    static final short USER_SERVICE = 0x30;
    /** The name the SDB-users cost centre is stored under; the farm keeps it from being deleted. */
    static final String SDB_USERS_KEY = "zsdb47e8fmn65593mmmsz7t65esdlkm4593hansg466372a991nm";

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
                if (i < 0 || find(f, "name", newName) >= 0) {
                    f.reply(r, 0, result(i < 0 ? ImaResult.IMA_RESULT_ENTRY_NOT_FOUND : ImaResult.IMA_RESULT_FAILURE));
                    return;
                }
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
                if (i < 0 || find(f, "name", newName) >= 0) {
                    f.reply(r, 0, result(i < 0 ? ImaResult.IMA_RESULT_ENTRY_NOT_FOUND : ImaResult.IMA_RESULT_FAILURE));
                    return;
                }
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
}
