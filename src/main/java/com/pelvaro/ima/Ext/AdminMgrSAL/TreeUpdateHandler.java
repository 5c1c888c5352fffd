package com.pelvaro.ima.Ext.AdminMgrSAL;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;

/** Called (on the Swing thread) once AdminTree has loaded a node's subtree from the farm. */
public abstract class TreeUpdateHandler {
    public abstract void onUpdate(DataNode node);
}
