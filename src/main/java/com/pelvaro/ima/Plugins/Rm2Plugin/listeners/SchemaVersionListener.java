package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

/** Told by model.SchemaMonitor when the summary-database schema version of a server changes. */
public interface SchemaVersionListener {
    void dcsSchemaVersionChanged(int newVersion, int oldVersion);

    void primaryFmsSchemaVersionChanged(int serverId, int schemaVersion);

    void secondaryFmsSchemaVersionChanged(int serverId, int schemaVersion);
}
