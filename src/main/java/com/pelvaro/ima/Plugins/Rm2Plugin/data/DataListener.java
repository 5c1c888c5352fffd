package com.pelvaro.ima.Plugins.Rm2Plugin.data;

/** Told when a data store's data changed; code 2 = the server list changed. */
public interface DataListener {
    void dataUpdated(int code);
}
