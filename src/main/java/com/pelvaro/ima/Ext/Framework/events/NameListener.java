package com.pelvaro.ima.Ext.Framework.events;

/** Told when a name is added, removed, changed or selected. */
public interface NameListener {
    void onNameAdded(String name);

    void onNameRemoved(String name);

    void onNameChanged(String name);

    void onNameSelected(String hint);
}
