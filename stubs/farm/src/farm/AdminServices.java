/*
 * Stand-in for the farm (stubs/farm): the admin tree (server and application folders, from the
 * seed's folder paths) and which servers are disabled.
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

final class AdminServices {
    static final short ADMIN_SERVICE = 0x10;
    static final int GET_SUBTREE = 1;
    /** RM service: is the named server disabled. */
    static final int SERVER_DISABLED = 0x1100;

    private AdminServices() { }

    static void register(FarmServer farm) {
        farm.register(ADMIN_SERVICE, GET_SUBTREE, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String root = r.message.readString();
                String path = r.message.readString();
                boolean servers = "Servers".equals(root);
                if (f.notFound(r, !servers && !"Applications".equals(root)))
                    return;
                List<String[]> leaves = new ArrayList<String[]>(); // folder, name, type
                for (int i = 1; i <= f.lastIndex(servers ? "server." : "app."); i++) {
                    String prefix = (servers ? "server." : "app.") + i;
                    if (f.get(prefix + ".name", null) == null)
                        continue;
                    leaves.add(new String[] {f.get(prefix + ".folder", "").trim(), f.get(prefix + ".name", null),
                            servers ? "361" : f.get(prefix + ".type", "9")});
                }
                RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                writeFolder(p, path, leaves, (short) (servers ? 25 : 23));
                f.reply(r, 0, p);
            }
        });
        farm.register(MonitorServices.RM_SERVICE, SERVER_DISABLED, new FarmServer.Service() {
            public void handle(FarmServer f, FarmServer.Request r) throws IOException {
                String name = r.message.readString();
                for (int i = 1; f.hasServer(i); i++) {
                    if (name.equalsIgnoreCase(f.get("server." + i + ".name", ""))) {
                        RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
                        p.writeBoolean(Boolean.parseBoolean(f.get("server." + i + ".disabled", "false").trim()));
                        f.reply(r, 0, p);
                        return;
                    }
                }
                f.notFound(r, true);
            }
        });
    }

    /** The children of folder path: sub-folders (with their own children), then leaves. */
    private static void writeFolder(RequestPacket p, String path, List<String[]> leaves, short folderType) {
        String prefix = path.length() == 0 ? "" : path + "/";
        TreeSet<String> folders = new TreeSet<String>();
        List<String[]> here = new ArrayList<String[]>();
        for (String[] leaf : leaves) {
            if (leaf[0].equals(path))
                here.add(leaf);
            else if (leaf[0].startsWith(prefix))
                folders.add(leaf[0].substring(prefix.length()).split("/")[0]);
        }
        p.writeInt(folders.size() + here.size());
        for (String folder : folders) {
            p.writeShort(folderType);
            p.writeString(folder);
            p.writeBoolean(true);
            writeFolder(p, prefix + folder, leaves, folderType);
        }
        for (String[] leaf : here) {
            p.writeShort(Short.parseShort(leaf[2].trim()));
            p.writeString(leaf[1]);
            p.writeBoolean(false);
        }
    }
}
