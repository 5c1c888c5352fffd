package com.pelvaro.ima.Plugins.Rm2Plugin.model;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.SchemaVersionListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.DcsSalBase;
import com.pelvaro.ima.Plugins.Rm2Plugin.services.DcsService;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads the schema versions (SchemaVersions) from the farm's DCS service, once for each connection
 * of the plug-in, and keeps the SchemaVersionListeners. The reply carries the required version, a
 * count and that many pairs (host id, version).
 */
public class SchemaMonitor {
    static final short SCHEMA_VERSIONS = 26;

    private static SchemaMonitor instance;
    private final Vector listeners = new Vector();
    private ImaConnection loaded;

    private SchemaMonitor() { }

    /** The monitor, with the versions of the plug-in's connection loaded (asked and waited for). */
    public static synchronized SchemaMonitor getInstance() {
        if (instance == null)
            instance = new SchemaMonitor();
        ImaConnection connection = Messages.getConnection();
        if (instance.loaded != connection && load(connection))
            instance.loaded = connection;
        return instance;
    }

    private static boolean load(ImaConnection connection) {
        ImaMessage r = connection.call(DcsService.CHANNEL, SCHEMA_VERSIONS, -9999999, DcsSalBase.EMPTY_PAYLOAD,
                ImaConnection.DEFAULT_TIMEOUT);
        try {
            if (r.readHeader().isError())
                return false;
            int required = r.readInt();
            Hashtable versions = new Hashtable();
            for (int n = r.readInt(); n > 0; n--)
                versions.put(Integer.valueOf(r.readInt()), Integer.valueOf(r.readInt()));
            SchemaVersions.set(required, versions);
            return true;
        } catch (ArrayIndexOutOfBoundsException x) {
            return false;
        }
    }

    public void addListener(SchemaVersionListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(SchemaVersionListener listener) { listeners.remove(listener); }
}
