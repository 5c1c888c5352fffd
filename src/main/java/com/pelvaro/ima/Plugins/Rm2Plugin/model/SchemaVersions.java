package com.pelvaro.ima.Plugins.Rm2Plugin.model;

import java.util.Hashtable;

/**
 * The summary database's schema versions: the one the console needs and the one each server's
 * database has (by host id), as SchemaMonitor loaded them from the farm.
 */
public class SchemaVersions {
    private static int required;
    private static Hashtable versions = new Hashtable();

    private SchemaVersions() { }

    public static synchronized int getRequiredVersion() { return required; }

    /** The server's schema version; 0 for a server the farm did not report. */
    public static synchronized int getServerVersion(int serverId) {
        Integer version = (Integer) versions.get(Integer.valueOf(serverId));
        return version == null ? 0 : version.intValue();
    }

    static synchronized void set(int requiredVersion, Hashtable serverVersions) {
        required = requiredVersion;
        versions = serverVersions;
    }
}
