/*
 * Stand-in for the farm (stubs/farm): the fee profiles of the billing service (service 58,
 * feeprofile.<n>.* in the seed): id, name, settings (charges, slabs, currency, time units,
 * trailer) and fees (feeprofile.<n>.fee.<m>.*: name, the four weekly lists of seven, charges).
 * Lists, reads, adds, writes, renames, duplicates and deletes them, and tells which cost
 * centres (costcentre.<k>.feeProfile) use one; a delete first gives the cost centres it names
 * their new profile and refuses while one still uses the profile.
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

final class FeeServices {
    static final short BILLING_SERVICE = 58;
    private static final String P = "feeprofile.";

    private FeeServices() { }

    static void register(FarmServer farm) {
        farm.register(BILLING_SERVICE, 16, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                List<Integer> all = profiles(f);
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(all.size());
                for (int n : all)
                    p.writeString(f.get(P + n + ".name", ""));
                p.writeInt(all.size());
                for (int n : all)
                    p.writeString(f.get(P + n + ".id", ""));
                f.reply(r, 0, p);
            }
        });
        farm.register(BILLING_SERVICE, 17, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int n = find(f, r.message.readString());
                if (f.notFound(r, n == 0))
                    return;
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                for (String v : list(f, P + n + ".charges"))
                    p.writeLong(Long.parseLong(v));
                for (String v : list(f, P + n + ".slabs"))
                    p.writeInt(Integer.parseInt(v));
                p.writeString(f.get(P + n + ".currency", ""));
                p.writeString(f.get(P + n + ".timeUnits", ""));
                p.writeString(f.get(P + n + ".trailer", ""));
                int fees = f.lastIndex(P + n + ".fee.");
                p.writeInt(fees);
                for (int m = 1; m <= fees; m++)
                    p.writeString(f.get(P + n + ".fee." + m + ".name", ""));
                String[] lists = {"limitTime", "rateTime", "slabMin", "slabMax", "charges"};
                for (int l = 0; l < 9; l++) {
                    List<String> values = new ArrayList<String>();
                    for (int m = 1; m <= fees; m++) {
                        List<String> all = list(f, P + n + ".fee." + m + "." + lists[Math.min(l, 4)]);
                        values.addAll(l < 4 ? all : all.subList(l - 4, l - 3));
                    }
                    p.writeInt(values.size());
                    for (String v : values)
                        p.writeLong(Long.parseLong(v));
                }
                f.reply(r, 0, p);
            }
        });
        farm.register(BILLING_SERVICE, 18, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int n = f.lastIndex(P) + 1;
                String id = newId(f);
                f.set(P + n + ".id", id);
                store(f, n, readProfile(r.message), true, true);
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeString(id);
                p.writeString(f.get(P + n + ".name", ""));
                f.reply(r, 0, p);
            }
        });
        farm.register(BILLING_SERVICE, 19, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                ImaMessage m = r.message;
                int n = find(f, m.readString());
                if (f.notFound(r, n == 0))
                    return;
                Properties profile = readProfile(m);
                boolean settings = m.readBoolean();
                store(f, n, profile, settings, m.readBoolean());
                f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
            }
        });
        farm.register(BILLING_SERVICE, 20, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String id = r.message.readString();
                String name = r.message.readString();
                int n = find(f, id);
                if (f.notFound(r, n == 0))
                    return;
                f.set(P + n + ".name", name);
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeString(id);
                p.writeString(name);
                f.reply(r, 0, p);
            }
        });
        farm.register(BILLING_SERVICE, 21, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                ImaMessage m = r.message;
                String id = m.readString();
                List<String> names = strings(m);
                List<String> values = strings(m);
                int n = find(f, id);
                if (f.notFound(r, n == 0))
                    return;
                for (int k = 1; k <= f.lastIndex("costcentre."); k++) {
                    int i = names.indexOf(f.get("costcentre." + k + ".name", null));
                    if (i >= 0 && find(f, values.get(i)) != 0)
                        f.set("costcentre." + k + ".feeProfile", values.get(i));
                }
                if (!users(f, id).isEmpty()) {
                    f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_ACCESS_DENIED));
                    return;
                }
                for (String key : f.data.stringPropertyNames())
                    if (key.startsWith(P + n + "."))
                        f.data.remove(key);
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeString(id);
                f.reply(r, 0, p);
            }
        });
        farm.register(BILLING_SERVICE, 23, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String id = r.message.readString();
                List<String> users = users(f, id);
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(users.size());
                for (String name : users)
                    p.writeString(name);
                p.writeInt(users.size());
                for (int i = 0; i < users.size(); i++)
                    p.writeString(id);
                f.reply(r, 0, p);
            }
        });
        farm.register(BILLING_SERVICE, 31, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int n = find(f, r.message.readString());
                String name = r.message.readString();
                if (f.notFound(r, n == 0))
                    return;
                int copy = f.lastIndex(P) + 1;
                String id = newId(f);
                for (String key : f.data.stringPropertyNames())
                    if (key.startsWith(P + n + "."))
                        f.set(P + copy + key.substring((P + n).length()), f.get(key, ""));
                f.set(P + copy + ".id", id);
                f.set(P + copy + ".name", name);
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeString(name);
                p.writeString(id);
                f.reply(r, 0, p);
            }
        });
    }

    /** The indexes of the profiles held, in order. */
    private static List<Integer> profiles(FarmServer f) {
        List<Integer> all = new ArrayList<Integer>();
        for (int n = 1; n <= f.lastIndex(P); n++)
            if (f.get(P + n + ".name", null) != null)
                all.add(n);
        return all;
    }

    /** The index of the profile with that id, 0 when there is none. */
    private static int find(FarmServer f, String id) {
        for (int n : profiles(f))
            if (f.get(P + n + ".id", "").equals(id))
                return n;
        return 0;
    }

    private static String newId(FarmServer f) {
        int i = f.lastIndex(P) + 1;
        while (find(f, "FP" + i) != 0)
            i++;
        return "FP" + i;
    }

    /** The names of the cost centres whose fee profile is id. */
    private static List<String> users(FarmServer f, String id) {
        List<String> names = new ArrayList<String>();
        for (int k = 1; k <= f.lastIndex("costcentre."); k++)
            if (id.equals(f.get("costcentre." + k + ".feeProfile", null)))
                names.add(f.get("costcentre." + k + ".name", ""));
        return names;
    }

    private static List<String> list(FarmServer f, String key) {
        List<String> values = new ArrayList<String>();
        for (String v : f.get(key, "").split(","))
            if (v.trim().length() > 0)
                values.add(v.trim());
        return values;
    }

    private static List<String> strings(ImaMessage m) {
        List<String> values = new ArrayList<String>();
        for (int i = m.readInt(); i > 0; i--)
            values.add(m.readString());
        return values;
    }

    private static String longs(ImaMessage m, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++)
            s.append(i == 0 ? "" : ",").append(m.readLong());
        return s.toString();
    }

    /** Reads a profile as add and write send it (name, settings, fees), keys relative to the profile. */
    private static Properties readProfile(ImaMessage m) {
        Properties p = new Properties();
        p.setProperty("name", m.readString());
        p.setProperty("charges", longs(m, 5));
        p.setProperty("slabs", m.readInt() + "," + m.readInt() + "," + m.readInt());
        p.setProperty("currency", m.readString());
        p.setProperty("timeUnits", m.readString());
        p.setProperty("trailer", m.readString());
        List<String> names = strings(m);
        String[] weekly = {"limitTime", "rateTime", "slabMin", "slabMax"};
        for (String list : weekly) {
            m.readInt();
            for (int i = 1; i <= names.size(); i++)
                p.setProperty("fee." + i + "." + list, longs(m, 7));
        }
        String[] charges = new String[names.size()];
        for (int l = 0; l < 5; l++) {
            m.readInt();
            for (int i = 0; i < names.size(); i++)
                charges[i] = (l == 0 ? "" : charges[i] + ",") + m.readLong();
        }
        for (int i = 1; i <= names.size(); i++) {
            p.setProperty("fee." + i + ".name", names.get(i - 1));
            p.setProperty("fee." + i + ".charges", charges[i - 1]);
        }
        return p;
    }

    /** Stores the values of profile (relative keys) in profile n: the name, the settings and the fees as asked. */
    private static void store(FarmServer f, int n, Properties profile, boolean settings, boolean fees) {
        String at = P + n + ".";
        for (String key : f.data.stringPropertyNames())
            if (fees && key.startsWith(at + "fee."))
                f.data.remove(key);
        for (String key : profile.stringPropertyNames())
            if (key.equals("name") || (key.startsWith("fee.") ? fees : settings))
                f.set(at + key, profile.getProperty(key));
    }
}
