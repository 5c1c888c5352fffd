package com.pelvaro.ima.Ext.AdminMgrSAL;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The farm's admin tree: the roots "Servers" and "Applications", whose folders and leaves are
 * loaded from the farm's admin service.
 */
public class AdminTree {
    public static final short ADMIN_SERVICE = 0x10;
    /** Request: root name, folder path; reply: status, result, then the subtree below that folder. */
    public static final short GET_SUBTREE = 1;

    private static final Hashtable roots = new Hashtable();

    private AdminTree() { }

    public static synchronized DataNode getRoot(String name) {
        DataNode root = (DataNode) roots.get(name);
        if (root == null) {
            short type = "Servers".equals(name) ? DataNode.SERVER_FOLDER : DataNode.APPLICATION_FOLDER;
            root = new DataNode(type, name, true, null);
            roots.put(name, root);
        }
        return root;
    }

    /** Forgets what was loaded, so that the next expand asks the farm again. */
    public static synchronized void reset() { roots.clear(); }

    /**
     * Loads the whole subtree below node from the farm, then calls the handler back on the Swing
     * thread. When the farm cannot be asked or fails, the node is left as it was and the handler
     * is still called.
     */
    public static void expand(final DataNode node, final TreeUpdateHandler handler) {
        DataNode root = node;
        while (root.getParent() != null)
            root = root.getParent();
        RequestPacket p = new RequestPacket();
        p.writeString(root.getName());
        p.writeString(node.getPath());
        ResponseHandler onReply = new ResponseHandler() {
            public void handleResponse(ImaMessage reply) {
                if (reply.getState() == 0) {
                    try {
                        reply.readShort();
                        if (reply.readResult().succeeded())
                            readChildren(reply, node);
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { handler.onUpdate(node); }
                });
            }
        };
        if (ImaConnection.getInstance().send(ADMIN_SERVICE, GET_SUBTREE, -9999999, p, onReply,
                ImaConnection.DEFAULT_TIMEOUT, null).failed())
            onReply.handleResponse(ImaMessage.localReply(ADMIN_SERVICE, GET_SUBTREE, 0, 1));
    }

    /** Each child: short type, string name, boolean container; a container then has its own children. */
    private static void readChildren(ImaMessage reply, DataNode parent) {
        int count = reply.readInt();
        Vector nodes = new Vector();
        for (int i = 0; i < count; i++) {
            DataNode child = new DataNode(reply.readShort(), reply.readString(), reply.readBoolean(), parent);
            if (child.isContainer())
                readChildren(reply, child);
            nodes.add(child);
        }
        parent.setChildren(nodes);
        parent.expanded = true;
    }
}
