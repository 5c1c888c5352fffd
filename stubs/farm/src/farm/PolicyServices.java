/*
 * Stand-in for the farm (stubs/farm): the policies the farm holds (policy.<n>.* in the seed),
 * each a name and its rules (kind, policy key, id, state, named settings). Lists them, reads
 * one, writes one (its rules replace the stored ones).
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

final class PolicyServices {
    static final short POLICY_SERVICE = 0x57;
    static final int LIST = 1;
    static final int READ = 2;
    static final int WRITE = 3;

    private PolicyServices() { }

    static void register(FarmServer farm) {
        farm.register(POLICY_SERVICE, LIST, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                int count = 0;
                while (f.get("policy." + (count + 1) + ".name", null) != null)
                    count++;
                p.writeInt(count);
                for (int i = 1; i <= count; i++)
                    p.writeString(f.get("policy." + i + ".name", null));
                f.reply(r, 0, p);
            }
        });
        farm.register(POLICY_SERVICE, READ, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int n = find(f, r.message.readString());
                if (f.notFound(r, n == 0))
                    return;
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                String policy = "policy." + n + ".rule.";
                int count = 0;
                while (f.get(policy + (count + 1) + ".kind", null) != null)
                    count++;
                p.writeInt(count);
                for (int m = 1; m <= count; m++) {
                    String rule = policy + m + ".";
                    p.writeString(f.get(rule + "kind", null));
                    p.writeString(f.get(rule + "key", ""));
                    p.writeInt(f.getInt(rule + "id", 0));
                    p.writeShort((short) f.getInt(rule + "state", 0));
                    List<String> names = settings(f, rule + "setting.");
                    p.writeInt(names.size());
                    for (String name : names) {
                        p.writeString(name);
                        p.writeString(f.get(rule + "setting." + name, ""));
                    }
                }
                f.reply(r, 0, p);
            }
        });
        farm.register(POLICY_SERVICE, WRITE, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                ImaMessage m = r.message;
                int n = find(f, m.readString());
                if (f.notFound(r, n == 0))
                    return;
                List<String[]> values = new ArrayList<String[]>();
                int count = m.readInt();
                for (int i = 1; i <= count; i++) {
                    String rule = "policy." + n + ".rule." + i + ".";
                    values.add(new String[] {rule + "kind", m.readString()});
                    values.add(new String[] {rule + "key", m.readString()});
                    values.add(new String[] {rule + "id", String.valueOf(m.readInt())});
                    values.add(new String[] {rule + "state", String.valueOf(m.readShort())});
                    for (int s = m.readInt(); s > 0; s--)
                        values.add(new String[] {rule + "setting." + m.readString(), m.readString()});
                }
                for (Object key : f.data.keySet().toArray())
                    if (((String) key).startsWith("policy." + n + ".rule."))
                        f.data.remove(key);
                for (String[] v : values)
                    f.set(v[0], v[1]);
                f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
            }
        });
    }

    /** The index of the policy of that name, 0 when there is none. */
    private static int find(FarmServer f, String name) {
        for (int i = 1; f.get("policy." + i + ".name", null) != null; i++)
            if (f.get("policy." + i + ".name", null).equals(name))
                return i;
        return 0;
    }

    private static List<String> settings(FarmServer f, String prefix) {
        TreeSet<String> names = new TreeSet<String>();
        for (Object key : f.data.keySet())
            if (((String) key).startsWith(prefix))
                names.add(((String) key).substring(prefix.length()));
        return new ArrayList<String>(names);
    }
}
