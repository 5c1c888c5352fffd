package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.CommAppSAL.CommAppClient;
import com.pelvaro.ima.Ext.CommSrvSAL.CommSrvClient;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;
import com.pelvaro.ima.Ext.Framework.DataTypes.ServerType;
import com.pelvaro.ima.Ext.Framework.DataTypes.Session;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ServerCacheListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Cache of the farm's servers by host id, name and address. The RM servers come from the comm
 * server's list (loaded by ServerLoader, refreshed every ten minutes by ServerRefresher); other
 * servers and the ids and names that no server has are kept as the lookups find them.
 */
public class ServerCache {
    /** What lookupId gives for a name that no server has. */
    public static final int NOT_FOUND = 0;

    private static ServerCache instance;

    /** Finds a server's handle by host id (ServerByIdLookup). */
    CommAppClient lookupClient;
    private CommSrvClient commSrvClient;
    private final ServerLoader loader = new ServerLoader(this);
    private ServerRefresher refresher;
    private final Vector listeners = new Vector();
    // The RM servers: host id -> name, name -> host id, host id -> address, address -> host id.
    private Hashtable idToName = new Hashtable();
    private Hashtable nameToId = new Hashtable();
    private Hashtable idToAddress = new Hashtable();
    private Hashtable addressToId = new Hashtable();
    // Other servers the lookups found: host id -> name, host id -> address.
    private final Hashtable nonRmIdToName = new Hashtable();
    private final Hashtable nonRmIdToAddress = new Hashtable();
    // The host ids and names the lookups did not find.
    private final Hashtable invalidIds = new Hashtable();
    private final Hashtable invalidNames = new Hashtable();

    private ServerCache() {
        connect();
    }

    private void connect() {
        this.commSrvClient = new CommSrvClient(Messages.getConnection());
        this.lookupClient = new CommAppClient(Messages.getConnection());
    }

    public static synchronized ServerCache getInstance() {
        if (instance == null)
            instance = new ServerCache();
        return instance;
    }

    /** Loads the RM servers over the plug-in's connection and refreshes them every ten minutes. */
    public static void reload() {
        ServerCache cache = getInstance();
        shutdown();
        cache.connect();
        refreshOf(cache);
        synchronized (cache) {
            cache.refresher = new ServerRefresher(cache);
            cache.refresher.start();
        }
    }

    public static void shutdown() {
        ServerCache cache = getInstance();
        synchronized (cache) {
            if (cache.refresher != null)
                cache.refresher.requestStop();
            cache.refresher = null;
        }
    }

    public static void addListener(ServerCacheListener listener) {
        if (!getInstance().listeners.contains(listener))
            getInstance().listeners.add(listener);
    }

    public static void removeListener(ServerCacheListener listener) {
        getInstance().listeners.remove(listener);
    }

    /**
     * The name of the server with this host id, or null when none has it. A host id the cache does
     * not know is looked up in the farm (the call waits for it; not for the farm's reader thread).
     */
    public static String lookupName(int hostId) {
        ServerCache cache = getInstance();
        Integer key = Integer.valueOf(hostId);
        synchronized (cache) {
            String name = (String) cache.idToName.get(key);
            if (name == null)
                name = (String) cache.nonRmIdToName.get(key);
            if (name != null || cache.invalidIds.containsKey(key))
                return name;
        }
        Waiter waiter = new Waiter(cache, key);
        new HostIdLookup(cache, hostId, waiter, true);
        return waiter.await() ? waiter.hostName : null;
    }

    /** The index of the session's server (NOT_FOUND without a session). */
    public static int getServerIndex(Session session) {
        return session == null ? NOT_FOUND : session.getServer().getIndex();
    }

    /**
     * The host id of the server with this name, or NOT_FOUND when none has it. A name the cache
     * does not know is looked up in the farm (the call waits for it).
     */
    public static int lookupId(String hostName) {
        ServerCache cache = getInstance();
        synchronized (cache) {
            Integer id = (Integer) cache.nameToId.get(hostName);
            for (Enumeration e = cache.nonRmIdToName.keys(); id == null && e.hasMoreElements();) {
                Integer key = (Integer) e.nextElement();
                if (hostName.equals(cache.nonRmIdToName.get(key)))
                    id = key;
            }
            if (id != null)
                return id.intValue();
            if (cache.invalidNames.containsKey(hostName))
                return NOT_FOUND;
        }
        Waiter waiter = new Waiter(cache, hostName);
        new HostNameLookup(cache, hostName, waiter, true);
        return waiter.await() ? waiter.hostId : NOT_FOUND;
    }

    /** The names of the RM servers; element i belongs to element i of serverIds(). */
    public static Vector serverNames() {
        ServerCache cache = getInstance();
        Vector names = new Vector();
        synchronized (cache) {
            for (Enumeration e = cache.idToName.keys(); e.hasMoreElements();)
                names.addElement(cache.idToName.get(e.nextElement()));
        }
        return names;
    }

    /** The host ids (Integer) of the RM servers, in the order of serverNames(). */
    public static Vector serverIds() {
        ServerCache cache = getInstance();
        Vector ids = new Vector();
        synchronized (cache) {
            for (Enumeration e = cache.idToName.keys(); e.hasMoreElements();)
                ids.addElement(e.nextElement());
        }
        return ids;
    }

    /** Forgets what the lookups found and did not find, so that they ask the farm again. */
    public static void invalidate() {
        ServerCache cache = getInstance();
        synchronized (cache) {
            cache.nonRmIdToName.clear();
            cache.nonRmIdToAddress.clear();
            cache.invalidIds.clear();
            cache.invalidNames.clear();
        }
    }

    public String toString() {
        return "ServerCache: ";
    }

    // Accessors for the helper classes of this package.

    static void refreshOf(ServerCache cache) {
        cache.loader.loadServers(ServerType.RESOURCE_MANAGER);
    }

    static CommSrvClient commSrvClientOf(ServerCache cache) {
        return cache.commSrvClient;
    }

    /** Adopts the four tables of a new server list and tells the listeners. */
    static void replaceCaches(ServerCache cache, Hashtable idToName, Hashtable nameToId, Hashtable idToAddress,
                              Hashtable addressToId) {
        synchronized (cache) {
            cache.idToName = idToName;
            cache.nameToId = nameToId;
            cache.idToAddress = idToAddress;
            cache.addressToId = addressToId;
        }
        cache.notifyUpdated();
    }

    /** Adds a server to the RM servers and tells the listeners. */
    static void addServerOf(ServerCache cache, int hostId, String hostName, ImaId address) {
        Integer key = Integer.valueOf(hostId);
        synchronized (cache) {
            cache.idToName.put(key, hostName);
            cache.nameToId.put(hostName, key);
            if (address != null) {
                cache.idToAddress.put(key, address);
                cache.addressToId.put(address, key);
            }
        }
        Object[] all = cache.listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((ServerCacheListener) all[i]).serverAdded(hostId, hostName);
        cache.notifyUpdated();
    }

    /**
     * Removes a server from the RM servers (rm) and from the other servers (nonRm); when notify,
     * the listeners hear of it.
     */
    static void removeServerOf(ServerCache cache, int hostId, boolean notify, boolean rm, boolean nonRm) {
        Integer key = Integer.valueOf(hostId);
        String name = null;
        synchronized (cache) {
            if (nonRm) {
                name = (String) cache.nonRmIdToName.remove(key);
                cache.nonRmIdToAddress.remove(key);
            }
            if (rm && cache.idToName.containsKey(key)) {
                name = (String) cache.idToName.remove(key);
                cache.nameToId.remove(name);
                Object address = cache.idToAddress.remove(key);
                if (address != null)
                    cache.addressToId.remove(address);
            }
        }
        if (!notify || name == null)
            return;
        Object[] all = cache.listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((ServerCacheListener) all[i]).serverRemoved(hostId, name);
        cache.notifyUpdated();
    }

    static void removeNonRmServerOf(ServerCache cache, int hostId) {
        removeServerOf(cache, hostId, false, false, true);
    }

    /**
     * Keeps a lookup's result: a server found that is no RM server joins the other servers; what
     * was asked (an Integer host id or a String name) and not found joins the invalid ones.
     */
    static void recordLookupOf(ServerCache cache, boolean found, int hostId, ImaId server, String hostName,
                                            Object asked) {
        synchronized (cache) {
            if (!found)
                (asked instanceof Integer ? cache.invalidIds : cache.invalidNames).put(asked, asked);
            else if (!cache.idToName.containsKey(Integer.valueOf(hostId))) {
                cache.nonRmIdToName.put(Integer.valueOf(hostId), hostName);
                if (server != null)
                    cache.nonRmIdToAddress.put(Integer.valueOf(hostId), server);
            }
        }
    }

    /** Redraws a debug panel on the event thread. */
    static void redraw(final ServerCachePanel panel) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { panel.refreshLists(); }
        });
    }

    static Hashtable rmAddressMapOf(ServerCache cache) {
        return cache.idToAddress;
    }

    static Hashtable nonRmNameMapOf(ServerCache cache) {
        return cache.nonRmIdToName;
    }

    static Hashtable nonRmAddressMapOf(ServerCache cache) {
        return cache.nonRmIdToAddress;
    }

    static Hashtable invalidIdMapOf(ServerCache cache) {
        return cache.invalidIds;
    }

    static Hashtable invalidNameMapOf(ServerCache cache) {
        return cache.invalidNames;
    }

    static Vector listenersOf(ServerCache cache) {
        return cache.listeners;
    }

    private void notifyUpdated() {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((ServerCacheListener) all[i]).rmServerCacheUpdated();
    }

    /** Waits for a blocking lookup and keeps its result in the cache. */
    private static class Waiter implements ServerLookupCallback, ServerResultCallback {
        private final ServerCache cache;
        private final Object asked;
        private boolean done;
        private boolean found;
        int hostId;
        String hostName;

        Waiter(ServerCache cache, Object asked) {
            this.cache = cache;
            this.asked = asked;
        }

        public synchronized void onResult(boolean found, int hostId, ImaId server, String hostName) {
            recordLookupOf(cache, found, hostId, server, hostName, asked);
            this.found = found;
            this.hostId = hostId;
            this.hostName = hostName;
            this.done = true;
            notifyAll();
        }

        synchronized boolean await() {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return found;
        }
    }
}
