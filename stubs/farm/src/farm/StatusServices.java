/*
 * Stand-in for the farm (stubs/farm): the light-board status component (23) of the metrics of
 * each target, a server (index 1 and up; seed lines metric.<server>.<n>=object|counter|instance|state)
 * or an application (the negative of its id; seed lines appmetric.<app>.<n>), the requests the
 * console's light board sends about them (restore all, monitor, snooze, track, add, remove), the
 * events when a metric's state changes or a server goes down or up, and the server names,
 * indexes (an application's name: its target) and versions. The resource-manager licence is never granted: the status reply always
 * says "not licensed".
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StatusServices {
    static final short RM_COMPONENT = 23;
    static final int RESTORE_ALL = 0, STATUS = 1, STATUS_EVENT = 2, SERVER_EVENT = 3, SERVER_STATE_EVENT = 4,
            UNSUBSCRIBE = 5, MONITOR = 6, SNOOZE = 7, TRACK = 8, ADD_METRIC = 9, REMOVE_METRIC = 10,
            SERVER_INDEX = 11, SERVER_NAME = 12;
    static final short SERVER_SERVICE = 0x60;
    static final int GET_VERSION = 1;
    private static final String[] STORED = {"monitor", "snooze", "track"};

    private StatusServices() { }

    static void register(FarmServer farm) {
        farm.register(RM_COMPONENT, STATUS, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int server = r.message.getArgument();
                if (f.notFound(r, !hasTarget(f, server)))
                    return;
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeByte((byte) 0); // the server's resource-manager licence: never granted
                writeMetrics(p, metrics(f, server));
                f.reply(r, 0, p);
            }
        });
        farm.register(RM_COMPONENT, RESTORE_ALL, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int server = r.message.readInt();
                if (f.notFound(r, !hasTarget(f, server)))
                    return;
                f.set("server." + server + ".restoreAll", Integer.valueOf(f.getInt("server." + server + ".restoreAll", 0) + 1));
                f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
                List<String[]> all = metrics(f, server);
                for (int i = 0; i < all.size(); i++)
                    setState(f, server, i + 1, 0);
            }
        });
        FarmServer.Service store = new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int server = r.message.getArgument();
                String metric = r.message.readString() + "|" + r.message.readString() + "|" + r.message.readString();
                int function = r.message.getFunctionNumber();
                if (f.notFound(r, !hasTarget(f, server)))
                    return;
                if (function == ADD_METRIC || function == REMOVE_METRIC) {
                    List<String[]> all = metrics(f, server);
                    int found = find(all, metric);
                    if (function == ADD_METRIC && found < 0)
                        all.add((metric + "|0").split("\\|", -1));
                    if (function == REMOVE_METRIC && found >= 0)
                        all.remove(found);
                    for (int i = 0; f.get(metricKey(server) + (i + 1), null) != null; i++)
                        f.data.remove(metricKey(server) + (i + 1));
                    for (int i = 0; i < all.size(); i++)
                        f.set(metricKey(server) + (i + 1), join(all.get(i)));
                    RequestPacket event = new RequestPacket();
                    event.writeInt(0); // the server's metric set changed
                    event.writeInt(server);
                    f.pushEvent(RM_COMPONENT, SERVER_EVENT, event);
                } else {
                    String key = STORED[function - MONITOR] + "." + server;
                    int count = f.getInt(key + ".count", 0) + 1;
                    f.set(key + ".count", Integer.valueOf(count));
                    f.set(key + "." + count, metric);
                }
                f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
            }
        };
        for (int function = MONITOR; function <= REMOVE_METRIC; function++)
            farm.register(RM_COMPONENT, function, store);
        farm.register(RM_COMPONENT, UNSUBSCRIBE, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
            }
        });
        farm.register(RM_COMPONENT, SERVER_INDEX, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String name = r.message.readString();
                int server = indexOf(f, name);
                for (int i = 1; server == 0 && i <= f.lastIndex("app."); i++)
                    if (name.equalsIgnoreCase(f.get("app." + i + ".name", "")))
                        server = -i;
                RequestPacket p = FarmServer.status(0, server == 0 ? ImaResult.IMA_RESULT_ENTRY_NOT_FOUND : ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(server);
                f.reply(r, 0, p);
            }
        });
        farm.register(RM_COMPONENT, SERVER_NAME, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int server = r.message.getArgument();
                RequestPacket p = FarmServer.status(0, f.hasServer(server) ? ImaResult.IMA_RESULT_SUCCESS : ImaResult.IMA_RESULT_ENTRY_NOT_FOUND);
                p.writeString(f.get("server." + server + ".name", ""));
                f.reply(r, 0, p);
            }
        });
        farm.register(SERVER_SERVICE, GET_VERSION, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int server = indexOf(f, r.message.readString());
                if (f.notFound(r, server == 0))
                    return;
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt((int) Double.parseDouble(f.get("server." + server + ".version", "0").trim()));
                f.reply(r, 0, p);
            }
        });
    }

    /** Sets the state of a target's metric (numbered from 1) and tells the consoles. */
    public static void setState(FarmServer f, int server, int metric, int state) {
        synchronized (f.data) {
            String[] m = f.get(metricKey(server) + metric, "").split("\\|", -1);
            if (m.length < 4 || Integer.parseInt(m[3].trim()) == state)
                return;
            m[3] = String.valueOf(state);
            f.set(metricKey(server) + metric, join(m));
            RequestPacket event = new RequestPacket();
            event.writeInt(server);
            List<String[]> changed = new ArrayList<String[]>();
            changed.add(m);
            writeMetrics(event, changed);
            f.pushEvent(RM_COMPONENT, STATUS_EVENT, event);
        }
    }

    /** A server goes down or comes up: the consoles are told. */
    public static void setServerUp(FarmServer f, int server, boolean up) {
        synchronized (f.data) {
            f.set("server." + server + ".up", Boolean.valueOf(up));
            RequestPacket event = new RequestPacket();
            event.writeInt(up ? 1 : 0);
            if (up)
                event.writeInt(server);
            event.writeInt(up ? 0 : 1);
            if (!up)
                event.writeInt(server);
            f.pushEvent(RM_COMPONENT, SERVER_STATE_EVENT, event);
        }
    }

    static int indexOf(FarmServer f, String name) {
        for (int i = 1; f.hasServer(i); i++)
            if (name.equalsIgnoreCase(f.get("server." + i + ".name", "")))
                return i;
        return 0;
    }

    /** A server (1 and up) or an application (the negative of its id). */
    private static boolean hasTarget(FarmServer f, int target) {
        return target < 0 ? f.get("app." + -target + ".name", null) != null : f.hasServer(target);
    }

    /** The prefix of the keys of a target's metrics. */
    private static String metricKey(int target) {
        return (target < 0 ? "appmetric." + -target : "metric." + target) + ".";
    }

    private static List<String[]> metrics(FarmServer f, int server) {
        List<String[]> all = new ArrayList<String[]>();
        for (int i = 1; f.get(metricKey(server) + i, null) != null; i++)
            all.add(f.get(metricKey(server) + i, null).split("\\|", -1));
        return all;
    }

    private static int find(List<String[]> all, String metric) {
        for (int i = 0; i < all.size(); i++)
            if (metric.equals(all.get(i)[0] + "|" + all.get(i)[1] + "|" + all.get(i)[2]))
                return i;
        return -1;
    }

    private static String join(String[] m) {
        return m[0] + "|" + m[1] + "|" + m[2] + "|" + m[3].trim();
    }

    /** Tags: 0 object, 1 counter, 2 instance and state, each object and counter named once; 3 ends. */
    private static void writeMetrics(RequestPacket p, List<String[]> all) {
        String object = null;
        String counter = null;
        for (String[] m : all) {
            if (!m[0].equals(object)) {
                p.writeByte((byte) 0);
                p.writeString(object = m[0]);
                counter = null;
            }
            if (!m[1].equals(counter)) {
                p.writeByte((byte) 1);
                p.writeString(counter = m[1]);
            }
            p.writeByte((byte) 2);
            p.writeString(m[2]);
            p.writeByte((byte) Integer.parseInt(m[3].trim()));
        }
        p.writeByte((byte) 3);
    }
}
