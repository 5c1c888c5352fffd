package com.pelvaro.ima.Plugins.Rm2Plugin.data;

import com.pelvaro.ima.Ext.AdminMgrSAL.AdminTree;
import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** The names of the farm's servers below one admin-tree folder, loaded from the farm's admin tree. */
public class ServerDataStore {
    private static final Hashtable stores = new Hashtable();

    private Vector servers = new Vector();
    private final Vector listeners = new Vector();

    /**
     * The store of the servers below folder (null = all servers). A new store starts loading at once
     * and tells its listeners dataUpdated(2), on the Swing thread, when the names are in.
     */
    public static synchronized ServerDataStore getInstance(DataNode folder) {
        if (folder == null)
            folder = AdminTree.getRoot("Servers");
        ServerDataStore store = (ServerDataStore) stores.get(folder);
        if (store == null) {
            store = new ServerDataStore();
            stores.put(folder, store);
            store.load(folder);
        }
        return store;
    }

    private void load(DataNode folder) {
        AdminTree.expand(folder, new TreeUpdateHandler() {
            public void onUpdate(DataNode node) {
                Vector names = new Vector();
                addServers(node, names);
                servers = names;
                Vector told = (Vector) listeners.clone();
                for (int i = 0; i < told.size(); i++)
                    ((DataListener) told.elementAt(i)).dataUpdated(2);
            }
        });
    }

    /** Adds the names of the server leaves (type 361) below node, through nested folders. */
    private static void addServers(DataNode node, Vector names) {
        Enumeration children = node.children();
        if (children == null)
            return;
        while (children.hasMoreElements()) {
            DataNode child = (DataNode) children.nextElement();
            if (child.isContainer())
                addServers(child, names);
            else if (child.isType(DataNode.SERVER))
                names.addElement(child.getName());
        }
    }

    /** The server names loaded so far (empty until the farm has answered). */
    public Vector getServers() { return servers; }

    public void addListener(DataListener l) { listeners.addElement(l); }
    public void removeListener(DataListener l) { listeners.removeElement(l); }
}
