/*
 * Stand-in for the farm (stubs/farm): the resource-manager settings kept per server (the process
 * restrictions and the reboot schedule) and the farm's reboot message settings, stored in the
 * farm's data and answered from it. The request's argument names the server (its index).
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;

final class ServerSettingsServices {
    /** The resource-manager component the console's documents address (service 23). */
    static final short RM_COMPONENT = 23;
    static final int READ_RESTRICTIONS = 18;
    static final int WRITE_RESTRICTIONS = 19;
    static final int GET_SCHEDULE = 22;
    static final int SET_SCHEDULE = 23;
    static final int GET_MESSAGE = 1296;
    static final int SET_MESSAGE = 1297;
    static final int GET_MESSAGE_WITH_DELAY = 1301;
    static final int SET_MESSAGE_WITH_DELAY = 1302;
    static final int SET_SCHEDULE_LIST = 1303;

    private ServerSettingsServices() { }

    static void register(FarmServer farm) {
        // Read: use-defaults, ignore-system, the restricted names, the server's default names.
        farm.register(RM_COMPONENT, READ_RESTRICTIONS, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String s = "server." + server(f, r.message.getArgument());
                if (!found(f, r))
                    return;
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeBoolean(Boolean.parseBoolean(f.get(s + ".useDefaults", "false")));
                p.writeBoolean(Boolean.parseBoolean(f.get(s + ".ignoreSystem", "false")));
                writeNames(p, f.get(s + ".restricted", ""));
                writeNames(p, f.get(s + ".defaultProcesses", ""));
                f.reply(r, 0, p);
            }
        });
        // Write: user name, use-defaults, ignore-system, the names; replaces what the server held.
        farm.register(RM_COMPONENT, WRITE_RESTRICTIONS, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String s = "server." + server(f, r.message.getArgument());
                if (!found(f, r))
                    return;
                ImaMessage m = r.message;
                m.readString();
                f.set(s + ".useDefaults", Boolean.valueOf(m.readBoolean()));
                f.set(s + ".ignoreSystem", Boolean.valueOf(m.readBoolean()));
                StringBuffer names = new StringBuffer();
                for (int i = m.readInt(); i > 0; i--)
                    names.append(names.length() > 0 ? "," : "").append(m.readString());
                f.set(s + ".restricted", names);
                f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
            }
        });
        // The schedule: mode, interval days, day, month, year, hour, minute.
        farm.register(RM_COMPONENT, GET_SCHEDULE, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                if (!found(f, r))
                    return;
                String[] v = f.get("server." + server(f, r.message.getArgument()) + ".reboot", "0,7,1,0,2027,3,0").split(",");
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeByte(Byte.parseByte(v[0].trim()));
                for (int i = 1; i < 7; i++)
                    p.writeInt(Integer.parseInt(v[i].trim()));
                f.reply(r, 0, p);
            }
        });
        // Set: name, mode, interval, day, month, year, hour, minute; then, from the list request,
        // a count of further servers that get the same schedule.
        farm.register(RM_COMPONENT, SET_SCHEDULE, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                ImaMessage m = r.message;
                m.readString();
                String schedule = m.readByte() + "," + m.readInt() + "," + m.readInt() + "," + m.readInt() + ","
                        + m.readInt() + "," + m.readInt() + "," + m.readInt();
                int[] servers = {m.getArgument()};
                try {
                    servers = readIds(m);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a single server
                }
                storeSchedule(f, r, schedule, servers);
            }
        });
        // The list request: name, enabled, interval, year, month, day, hour, minute, seed index, servers.
        farm.register(RM_COMPONENT, SET_SCHEDULE_LIST, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                ImaMessage m = r.message;
                m.readString();
                int mode = m.readBoolean() ? 1 : 0, interval = m.readInt(), year = m.readInt(), month = m.readInt();
                String schedule = mode + "," + interval + "," + m.readInt() + "," + month + "," + year + ","
                        + m.readInt() + "," + m.readInt();
                m.readInt();
                storeSchedule(f, r, schedule, readIds(m));
            }
        });
        // The farm's reboot message: enabled, start, end, repeat, days (and the delay).
        FarmServer.Service getMessage = new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String[] v = f.get("rebootMessage", "false,0,0,false,,0").split(",", -1);
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeBoolean(Boolean.parseBoolean(v[0]));
                p.writeInt(Integer.parseInt(v[1]));
                p.writeInt(Integer.parseInt(v[2]));
                p.writeBoolean(Boolean.parseBoolean(v[3]));
                p.writeString(v[4]);
                if (r.message.getFunctionNumber() == GET_MESSAGE_WITH_DELAY)
                    p.writeInt(Integer.parseInt(v[5]));
                f.reply(r, 0, p);
            }
        };
        FarmServer.Service setMessage = new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                ImaMessage m = r.message;
                String delay = f.get("rebootMessage", "false,0,0,false,,0").split(",", -1)[5];
                String v = m.readBoolean() + "," + m.readInt() + "," + m.readInt() + "," + m.readBoolean() + ","
                        + m.readString().replace(',', ' ');
                if (m.getFunctionNumber() == SET_MESSAGE_WITH_DELAY)
                    delay = String.valueOf(m.readInt());
                f.set("rebootMessage", v + "," + delay);
                f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
            }
        };
        farm.register(RM_COMPONENT, GET_MESSAGE, getMessage);
        farm.register(RM_COMPONENT, GET_MESSAGE_WITH_DELAY, getMessage);
        farm.register(RM_COMPONENT, SET_MESSAGE, setMessage);
        farm.register(RM_COMPONENT, SET_MESSAGE_WITH_DELAY, setMessage);
    }

    /** The index of the server named by its index or its host id; -1 for none. */
    static int server(FarmServer f, int id) {
        for (int i = 1; f.hasServer(i); i++)
            if (i == id || f.getInt("server." + i + ".hostId", -1) == id)
                return i;
        return -1;
    }

    /** Whether the request's server is in the farm; if not, answers "entry not found". */
    private static boolean found(FarmServer f, FarmServer.Request r) throws IOException {
        return !f.notFound(r, server(f, r.message.getArgument()) <= 0);
    }

    private static void writeNames(RequestPacket p, String names) {
        String[] n = names.trim().length() == 0 ? new String[0] : names.split(",");
        p.writeInt(n.length);
        for (int i = 0; i < n.length; i++)
            p.writeString(n[i].trim());
    }

    private static int[] readIds(ImaMessage m) {
        int[] ids = new int[m.readInt()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = m.readInt();
        return ids;
    }

    /** Stores the schedule on every listed server, or answers "entry not found" for an unknown one. */
    private static void storeSchedule(FarmServer f, FarmServer.Request r, String schedule, int[] servers)
            throws IOException {
        for (int i = 0; i < servers.length; i++) {
            servers[i] = server(f, servers[i]);
            if (f.notFound(r, servers[i] < 0))
                return;
        }
        for (int i = 0; i < servers.length; i++)
            f.set("server." + servers[i] + ".reboot", schedule);
        f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS));
    }
}
