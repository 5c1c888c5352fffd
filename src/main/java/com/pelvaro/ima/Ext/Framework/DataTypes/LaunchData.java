package com.pelvaro.ima.Ext.Framework.DataTypes;

/** What a property page is launched for: the admin-tree node of a farm object, with its id. */
public class LaunchData extends ManagedObject {
    private final DataNode node;

    public LaunchData(DataNode node, int id) {
        super(node.getName(), id);
        this.node = node;
    }

    public DataNode getNode() { return node; }
}
