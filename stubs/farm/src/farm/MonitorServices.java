/*
 * Stand-in for the farm (stubs/farm): the master monitor of the resource-manager service and the
 * summary database's data collection server (DCS), answered from the farm's data.
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;

final class MonitorServices {
    static final short RM_SERVICE = 0x41;
    static final short DCS_SERVICE = 0x42;
    /** DCS functions: a server declares itself the DCS; the DCS state. */
    static final int DCS_DECLARE = 1;
    static final int DCS_STATE = 2;

    private MonitorServices() { }

    static void register(FarmServer farm) {
        farm.register(RM_SERVICE, 0x1003, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int master = f.getInt("master.primary", 0);
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(master);
                p.writeInt(f.getInt("server." + master + ".hostId", 0));
                f.reply(r, 0, p);
            }
        });
        farm.register(RM_SERVICE, 0x101a, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int master = f.getInt("master.secondary", 0);
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeShort((short) master);
                p.writeInt(f.getInt("server." + master + ".hostId", 0));
                f.reply(r, 0, p);
            }
        });
        // Control: sets the FMS status of the server named by the argument; no reply.
        farm.register(RM_SERVICE, 0x1019, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) {
                int server = r.message.getArgument();
                int value = r.message.readInt();
                if (!f.hasServer(server))
                    return;
                f.set("server." + server + ".fmsStatus", Integer.valueOf(value));
                if (value == 0 && server == f.getInt("master.primary", 0))
                    CacheServices.failOver(f);
                RequestPacket event = new RequestPacket();
                event.writeInt(server);
                event.writeInt(value);
                f.pushEvent(RM_SERVICE, 0x1019, event);
            }
        });
        farm.register(RM_SERVICE, 0x1029, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int server = r.message.getArgument();
                if (f.notFound(r, !f.hasServer(server)))
                    return;
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(f.getInt("server." + server + ".fmsStatus", 0));
                f.reply(r, 0, p);
            }
        });
        farm.register(RM_SERVICE, 0x102c, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int server = r.message.readInt();
                if (f.notFound(r, !f.hasServer(server)))
                    return;
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeString(f.get("server." + server + ".folder", ""));
                f.reply(r, 0, p);
            }
        });
        // A server declares itself the DCS: it becomes the DCS and the sequence number goes up.
        farm.register(DCS_SERVICE, DCS_DECLARE, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int server = r.message.getArgument();
                if (!f.hasServer(server)) {
                    f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_ENTRY_NOT_FOUND));
                    return;
                }
                int sequence = f.getInt("dcs.sequence", 0) + 1;
                f.set("dcs.server", Integer.valueOf(server));
                f.set("dcs.sequence", Integer.valueOf(sequence));
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(f.getInt("dcs.processId", 0));
                p.writeInt(sequence);
                f.reply(r, 0, p);
            }
        });
        farm.register(DCS_SERVICE, DCS_STATE, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                int server = f.getInt("dcs.server", 0);
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                p.writeInt(f.getInt("dcs.application", 0));
                p.writeInt(f.getInt("server." + server + ".hostId", 0));
                p.writeInt(server);
                f.reply(r, 0, p);
            }
        });
    }
}
