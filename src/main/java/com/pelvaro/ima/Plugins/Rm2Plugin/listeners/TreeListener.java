package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

/** Told when a selection tree has been rebuilt. */
public interface TreeListener {
    void treeChanged();
}
