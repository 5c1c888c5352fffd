/*
 * Stand-in for the farm (stubs/farm): the summary database's settings, kept by the data collection
 * service (DCS, service 0x42) and the restrictions on what it collects (resource-manager service),
 * answered from and stored in the farm's data (keys sdb.*). Force
 * upload and suspend change the stored DCS state and push the DCS status event; a new DCS host
 * pushes the DCS state event.
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;

final class SummaryDbServices implements FarmServer.Service {
    /** The DCS service's functions (a reply comes back under its request's function). */
    private static final int[] DCS_FUNCTIONS = {3, 4, 11, 13, 14, 15, 17, 20, 22, 23, 24, 25, 26, 29, 37, 51, 52, 53};
    private static final int[] RESTRICTION_FUNCTIONS = {1280, 1281, 1345, 1346};

    private SummaryDbServices() { }

    static void register(FarmServer farm) {
        SummaryDbServices s = new SummaryDbServices();
        for (int i = 0; i < DCS_FUNCTIONS.length; i++)
            farm.register(MonitorServices.DCS_SERVICE, DCS_FUNCTIONS[i], s);
        for (int i = 0; i < RESTRICTION_FUNCTIONS.length; i++)
            farm.register(MonitorServices.RM_SERVICE, RESTRICTION_FUNCTIONS[i], s);
    }

    public void handle(FarmServer f, FarmServer.Request r) throws IOException {
        ImaMessage m = r.message;
        int function = m.getFunctionNumber();
        String purge = "sdb.purge." + m.getArgument() + ".";
        RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
        if (isSet(function) && !flag(f, "sdb.logWritable")) {
            p = FarmServer.status(0, ImaResult.IMA_RESULT_WRITE_TO_LOG_FAILED);
        } else if (function == 22 && f.get(purge + "expiration", null) == null
                || function == 24 && f.data.remove(purge + "expiration") == null) {
            p = FarmServer.status(0, ImaResult.IMA_RESULT_ENTRY_NOT_FOUND);
        } else if (function == 37 && hostIndex(f, peekHost(m)) < 0) {
            p = FarmServer.status(0, ImaResult.IMA_RESULT_ENTRY_NOT_FOUND);
        } else if (function == 25) {
            int server = hostIndex(f, m.getArgument());
            if (server <= 0) {
                p = FarmServer.status(0, ImaResult.IMA_RESULT_ENTRY_NOT_FOUND);
            } else if (flag(f, "server." + server + ".disabled")
                    || Double.parseDouble(f.get("server." + server + ".version", "0")) < Double.parseDouble(f.get("sdb.dcsMinVersion", "0"))) {
                p = FarmServer.status(0, ImaResult.IMA_RESULT_FAILURE);
            } else {
                p.writeInt(state(f, server));
                p.writeInt(schema(f, server));
                p.writeInt(schema(f, f.getInt("master.primary", 0)));
                p.writeInt(schema(f, f.getInt("master.secondary", 0)));
            }
        } else {
            answer(f, m, function, purge, p);
        }
        f.reply(r, 0, p);
    }

    private static void answer(FarmServer f, ImaMessage m, int function, String purge, RequestPacket p) {
        switch (function) {
        case 13: p.writeBoolean(flag(f, "sdb.masterSwitch")); break;
        case 11: p.writeInt(f.getInt("server." + f.getInt("dcs.server", 0) + ".hostId", 0)); break;
        case 29: p.writeInt(state(f, f.getInt("dcs.server", 0))); p.writeInt(f.getInt("sdb.statusCode", 5)); break;
        case 4: p.writeLong(Long.parseLong(f.get("sdb.uploadTime", "0").trim())); break;
        case 15: p.writeBoolean(flag(f, "sdb.suspended")); break;
        case 52: p.writeBoolean(flag(f, "sdb.alert.main")); p.writeBoolean(flag(f, "sdb.alert.secondary"));
            p.writeBoolean(flag(f, "sdb.alert.tertiary")); break;
        case 53: p.writeInt(f.getInt("sdb.lastUpdateStatus", 0)); break;
        case 20: p.writeString(f.get("sdb.userName", "")); p.writeString(f.get("sdb.password", "")); break;
        case 22: p.writeLong(Long.parseLong(f.get(purge + "frequency", "0").trim()));
            p.writeLong(Long.parseLong(f.get(purge + "expiration", "0").trim()));
            p.writeLong(Long.parseLong(f.get(purge + "nextUpdate", "0").trim())); break;
        case 26: p.writeInt(f.getInt("sdb.schema.required", 0));
            int count = 0;
            while (f.hasServer(count + 1))
                count++;
            p.writeInt(count);
            for (int i = 1; i <= count; i++) {
                p.writeInt(f.getInt("server." + i + ".hostId", 0));
                p.writeInt(schema(f, i));
            }
            break;
        case 1280: p.writeBoolean(flag(f, "sdb.processLimit")); break;
        case 1345: p.writeBoolean(flag(f, "sdb.processLimit")); p.writeBoolean(flag(f, "sdb.collectionRestricted")); break;
        case 37:
            f.set("sdb.masterSwitch", Boolean.valueOf(m.readBoolean()));
            int server = hostIndex(f, m.readInt());
            f.set("sdb.userName", m.readString());
            f.set("sdb.password", m.readString());
            if (server != f.getInt("dcs.server", 0)) {
                f.set("dcs.server", Integer.valueOf(server));
                RequestPacket event = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                event.writeInt(f.getInt("dcs.application", 0));
                event.writeInt(f.getInt("server." + server + ".hostId", 0));
                event.writeInt(server);
                f.pushEvent(MonitorServices.DCS_SERVICE, MonitorServices.DCS_STATE, event);
            }
            break;
        case 3: f.set("sdb.uploadTime", Long.valueOf(m.readLong())); break;
        case 51: f.set("sdb.alert.main", Boolean.valueOf(m.readBoolean()));
            f.set("sdb.alert.secondary", Boolean.valueOf(m.readBoolean()));
            f.set("sdb.alert.tertiary", Boolean.valueOf(m.readBoolean())); break;
        case 23: f.set(purge + "frequency", Long.valueOf(m.readLong()));
            f.set(purge + "expiration", Long.valueOf(m.readLong()));
            f.set(purge + "nextUpdate", f.get(purge + "nextUpdate", "0")); break;
        case 1281: f.set("sdb.processLimit", Boolean.valueOf(m.readBoolean())); break;
        case 1346: f.set("sdb.processLimit", Boolean.valueOf(m.readBoolean()));
            f.set("sdb.collectionRestricted", Boolean.valueOf(m.readBoolean())); break;
        case 14: // suspend (true) or resume
            boolean sleep = m.readBoolean();
            f.set("sdb.suspended", Boolean.valueOf(sleep));
            f.set("sdb.statusCode", Integer.valueOf(sleep ? 4 : 3));
            pushStatus(f);
            break;
        case 17: // the upload runs now: the DCS runs unless it is suspended
            f.set("sdb.uploads", Integer.valueOf(f.getInt("sdb.uploads", 0) + 1));
            f.set("sdb.statusCode", Integer.valueOf(flag(f, "sdb.suspended") ? 4 : 3));
            pushStatus(f);
            break;
        }
    }

    private static boolean isSet(int function) {
        return function == 37 || function == 3 || function == 51 || function == 23 || function == 24
                || function == 1281 || function == 1346;
    }

    private static boolean flag(FarmServer f, String key) { return Boolean.parseBoolean(f.get(key, "false").trim()); }

    private static int schema(FarmServer f, int server) { return f.getInt("sdb.schema." + server, 0); }

    /** The DCS state with that server as host: 1 off (switch off or no host), 3 schema too old, 2 on. */
    private static int state(FarmServer f, int server) {
        if (!flag(f, "sdb.masterSwitch") || server <= 0)
            return 1;
        return schema(f, server) < f.getInt("sdb.schema.required", 0) ? 3 : 2;
    }

    /** The index of the server of that host id; 0 for host 0, -1 for none. */
    private static int hostIndex(FarmServer f, int hostId) {
        for (int i = 1; hostId != 0 && f.hasServer(i); i++)
            if (f.getInt("server." + i + ".hostId", 0) == hostId)
                return i;
        return hostId == 0 ? 0 : -1;
    }

    private static int peekHost(ImaMessage m) {
        m.readBoolean();
        int host = m.readInt();
        m.rewind();
        return host;
    }

    private static void pushStatus(FarmServer f) {
        RequestPacket event = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
        event.writeInt(state(f, f.getInt("dcs.server", 0)));
        event.writeInt(f.getInt("sdb.statusCode", 5));
        f.pushEvent(MonitorServices.DCS_SERVICE, 29, event);
    }
}
