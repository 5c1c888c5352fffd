/*
 * Stand-in for the farm (stubs/farm): the comm server (servers by type, by host name and host id,
 * their names), the lookup service (a server's handle), the primary FMS's application list and
 * application events, the FMS fail-over, and the licence, component-version and edition
 * questions. Every licence question is answered "not licensed"; the component versions and the
 * edition come from the seed data.
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;

public final class CacheServices {
    static final short COMM_SERVER_SERVICE = 0x20;
    static final short LOOKUP_SERVICE = 0x21;
    static final short APPLICATION_CHANNEL = 0x22;
    static final int ENUM_SERVERS_BY_TYPE = 1, QUERY_SERVER_BY_NAME = 2, QUERY_SERVER_BY_ID = 3, RESOLVE_SERVER_NAME = 4;
    static final int SERVER_BY_ID = 1;
    static final int APP_ADDED = 1, APP_REMOVED = 2, APP_RENAMED = 3;
    static final int APPLICATION_LIST = 4117, LICENSE_QUERY = 0x1110, VERSION_QUERY = 0x1111, EDITION_QUERY = 0x1112;
    static final int PRODUCT_LICENSE = 0;

    private CacheServices() { }

    static void register(FarmServer farm) {
        farm.register(COMM_SERVER_SERVICE, ENUM_SERVERS_BY_TYPE, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String type = String.valueOf(r.message.readInt());
                RequestPacket list = new RequestPacket();
                int count = 0;
                for (int i = 1; f.hasServer(i); i++) {
                    if (type.equals(f.get("server." + i + ".type", "1").trim())) {
                        list.writeString(f.get("server." + i + ".name", ""));
                        list.writeInt(f.getInt("server." + i + ".hostId", 0));
                        count++;
                    }
                }
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(count);
                f.reply(r, 0, join(p, list));
            }
        });
        farm.register(COMM_SERVER_SERVICE, QUERY_SERVER_BY_NAME, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String name = r.message.readString();
                int found = 0;
                for (int i = 1; f.hasServer(i) && found == 0; i++)
                    if (name.equalsIgnoreCase(f.get("server." + i + ".name", "")))
                        found = i;
                replyServer(f, r, found, 0);
            }
        });
        farm.register(COMM_SERVER_SERVICE, QUERY_SERVER_BY_ID, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                replyServer(f, r, byHostId(f, r.message.getArgument()), 0);
            }
        });
        farm.register(COMM_SERVER_SERVICE, RESOLVE_SERVER_NAME, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                replyServer(f, r, byHostId(f, r.message.getArgument()), 1);
            }
        });
        farm.register(LOOKUP_SERVICE, SERVER_BY_ID, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                replyServer(f, r, byHostId(f, r.message.getArgument()), 0);
            }
        });
        // Only the primary FMS (an active server) serves the application list.
        farm.register(MonitorServices.RM_SERVICE, APPLICATION_LIST, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int fms = r.message.getArgument();
                if (fms != f.getInt("master.primary", 0) || f.getInt("server." + fms + ".fmsStatus", 0) == 0) {
                    f.reply(r, 0, FarmServer.status(-1, ImaResult.IMA_RESULT_FAILURE));
                    return;
                }
                RequestPacket list = new RequestPacket();
                int count = 0;
                for (int i = 1; i <= f.lastIndex("app."); i++) {
                    if (f.get("app." + i + ".name", null) != null) {
                        list.writeInt(i);
                        list.writeString(f.get("app." + i + ".name", null));
                        count++;
                    }
                }
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(count);
                f.reply(r, 0, join(p, list));
            }
        });
        // Licences: the product's and a server's (by index or by name); none is ever licensed here.
        farm.register(MonitorServices.RM_SERVICE, LICENSE_QUERY, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int kind = r.message.readInt();
                String name = r.message.readString();
                boolean known = f.hasServer(r.message.getArgument());
                for (int i = 1; f.hasServer(i) && !known; i++)
                    known = name.equalsIgnoreCase(f.get("server." + i + ".name", ""));
                if (f.notFound(r, kind != PRODUCT_LICENSE && !known))
                    return;
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeBoolean(false);
                f.reply(r, 0, p);
            }
        });
        // The installed version of a component: the server's own (argument: its index), else the farm's.
        farm.register(MonitorServices.RM_SERVICE, VERSION_QUERY, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String key = "component." + r.message.readShort() + ".version";
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(f.getInt("server." + r.message.getArgument() + "." + key, f.getInt(key, 0)));
                f.reply(r, 0, p);
            }
        });
        farm.register(MonitorServices.RM_SERVICE, EDITION_QUERY, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeString(f.get("farm.edition", ""));
                f.reply(r, 0, p);
            }
        });
    }

    /** The server of index (0: none) as found: its host id, or (withName) its name. */
    private static void replyServer(FarmServer f, FarmServer.Request r, int index, int withName) throws IOException {
        if (f.notFound(r, index == 0))
            return;
        RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
        if (withName == 1)
            p.writeString(f.get("server." + index + ".name", ""));
        else
            p.writeInt(f.getInt("server." + index + ".hostId", 0));
        f.reply(r, 0, p);
    }

    private static int byHostId(FarmServer f, int hostId) {
        for (int i = 1; f.hasServer(i); i++)
            if (f.getInt("server." + i + ".hostId", 0) == hostId)
                return i;
        return 0;
    }

    private static RequestPacket join(RequestPacket head, RequestPacket rest) {
        byte[] bytes = rest.toByteArray();
        for (int i = 0; i < bytes.length; i++)
            head.writeByte(bytes[i]);
        return head;
    }

    /** The primary FMS went inactive: the secondary takes over, the next active server becomes secondary. */
    static void failOver(FarmServer f) {
        int primary = f.getInt("master.primary", 0);
        int secondary = f.getInt("master.secondary", 0);
        int next = 0;
        for (int i = 1; f.hasServer(i) && next == 0; i++)
            if (i != primary && i != secondary && f.getInt("server." + i + ".fmsStatus", 0) != 0)
                next = i;
        f.set("master.primary", Integer.valueOf(secondary));
        f.set("master.secondary", Integer.valueOf(next));
    }

    /** Adds an application to the farm and tells the consoles; returns its id. */
    public static int addApplication(FarmServer f, String name, int type, String folder) {
        synchronized (f.data) {
            int id = f.lastIndex("app.") + 1;
            f.set("app." + id + ".name", name);
            f.set("app." + id + ".type", Integer.valueOf(type));
            f.set("app." + id + ".folder", folder);
            appEvent(f, APP_ADDED, id, null);
            return id;
        }
    }

    /** Removes an application from the farm and tells the consoles. */
    public static void removeApplication(FarmServer f, int id) {
        synchronized (f.data) {
            if (f.data.remove("app." + id + ".name") == null)
                return;
            f.data.remove("app." + id + ".type");
            f.data.remove("app." + id + ".folder");
            appEvent(f, APP_REMOVED, id, null);
        }
    }

    /** Renames an application and tells the consoles. */
    public static void renameApplication(FarmServer f, int id, String name) {
        synchronized (f.data) {
            if (f.get("app." + id + ".name", null) == null)
                return;
            f.set("app." + id + ".name", name);
            appEvent(f, APP_RENAMED, id, name);
        }
    }

    private static void appEvent(FarmServer f, int type, int id, String name) {
        RequestPacket event = new RequestPacket();
        event.writeInt(id);
        if (name != null)
            event.writeString(name);
        f.pushEvent(APPLICATION_CHANNEL, type, event);
    }
}
