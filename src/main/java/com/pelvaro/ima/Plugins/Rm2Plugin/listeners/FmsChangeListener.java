package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

/** Told when the farm's primary or secondary FMS moves to another server. */
public interface FmsChangeListener {
    void primaryFmsChanged(int newId);

    void secondaryFmsChanged(int newId);
}
