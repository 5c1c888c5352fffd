package com.pelvaro.ima.Plugins.Rm2Plugin.api;

/** A model of a server's status, loaded from the farm. */
public interface StatusModel {
    /** Asks the farm for the whole status again. */
    void reload();

    boolean isServerUp();
}
