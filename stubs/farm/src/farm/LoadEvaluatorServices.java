/*
 * Stand-in for the farm (stubs/farm): the load evaluators (a name and an ordered list of rules,
 * each a type code, a state version and the rule's bytes) and the published-application list.
 * Seed: evaluator.<n>.name and evaluator.<n>.rules = space-separated type:version:hex-bytes.
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;

final class LoadEvaluatorServices {
    static final short LMS_SERVICE = 0x50;
    static final int LIST = 1, GET_RULES = 2, SET_RULES = 3, CREATE = 4, DELETE = 5, GET_APPLICATIONS = 6;

    private LoadEvaluatorServices() { }

    /** The index of the evaluator of that name, or the first free index (negated) when there is none. */
    private static int find(FarmServer f, String name) {
        int i = 1;
        for (; f.get("evaluator." + i + ".name", null) != null; i++)
            if (f.get("evaluator." + i + ".name", null).equals(name))
                return i;
        return -i;
    }

    static void register(FarmServer farm) {
        farm.register(LMS_SERVICE, LIST, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int count = -find(f, null) - 1;
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(count);
                for (int i = 1; i <= count; i++)
                    p.writeString(f.get("evaluator." + i + ".name", ""));
                f.reply(r, 0, p);
            }
        });
        farm.register(LMS_SERVICE, GET_RULES, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int i = find(f, r.message.readString());
                if (f.notFound(r, i < 0))
                    return;
                String[] rules = f.get("evaluator." + i + ".rules", "").trim().split("\\s+");
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(rules[0].length() == 0 ? 0 : rules.length);
                for (int j = 0; j < rules.length && rules[0].length() > 0; j++) {
                    String[] rule = rules[j].split(":", -1);
                    p.writeShort(Short.parseShort(rule[0]));
                    p.writeShort(Short.parseShort(rule[1]));
                    p.writeInt(rule[2].length() / 2);
                    for (int k = 0; k < rule[2].length(); k += 2)
                        p.writeByte((byte) Integer.parseInt(rule[2].substring(k, k + 2), 16));
                }
                f.reply(r, 0, p);
            }
        });
        farm.register(LMS_SERVICE, SET_RULES, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                ImaMessage m = r.message;
                int i = find(f, m.readString());
                StringBuilder rules = new StringBuilder();
                for (int n = m.readInt(); n > 0; n--) {
                    rules.append(rules.length() == 0 ? "" : " ").append(m.readShort()).append(':').append(m.readShort()).append(':');
                    for (int k = m.readInt(); k > 0; k--)
                        rules.append(String.format("%02x", Integer.valueOf(m.readByte() & 0xff)));
                }
                if (f.notFound(r, i < 0))
                    return;
                f.set("evaluator." + i + ".rules", rules);
                f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
            }
        });
        farm.register(LMS_SERVICE, CREATE, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String name = r.message.readString();
                int i = find(f, name);
                if (i > 0) {
                    f.reply(r, 0, FarmServer.status(-1, ImaResult.IMA_RESULT_FAILURE));
                    return;
                }
                f.set("evaluator." + -i + ".name", name);
                f.set("evaluator." + -i + ".rules", "");
                f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
            }
        });
        farm.register(LMS_SERVICE, DELETE, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int i = find(f, r.message.readString());
                if (f.notFound(r, i < 0))
                    return;
                for (; f.get("evaluator." + (i + 1) + ".name", null) != null; i++) {
                    f.set("evaluator." + i + ".name", f.get("evaluator." + (i + 1) + ".name", ""));
                    f.set("evaluator." + i + ".rules", f.get("evaluator." + (i + 1) + ".rules", ""));
                }
                f.data.remove("evaluator." + i + ".name");
                f.data.remove("evaluator." + i + ".rules");
                f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
            }
        });
        farm.register(LMS_SERVICE, GET_APPLICATIONS, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int count = 0;
                for (int i = 1; i <= f.lastIndex("app."); i++)
                    if (f.get("app." + i + ".name", null) != null)
                        count++;
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(count);
                for (int i = 1; i <= f.lastIndex("app."); i++) {
                    if (f.get("app." + i + ".name", null) == null)
                        continue;
                    p.writeLong(i);
                    p.writeString(f.get("app." + i + ".name", ""));
                }
                f.reply(r, 0, p);
            }
        });
    }
}
