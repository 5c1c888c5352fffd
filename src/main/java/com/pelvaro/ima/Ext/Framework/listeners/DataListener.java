package com.pelvaro.ima.Ext.Framework.listeners;

/** Hears a data source: its data changed, or its list of applications was (re)loaded. */
public interface DataListener {
    void DataUpdated();

    void refreshApplications();
}
