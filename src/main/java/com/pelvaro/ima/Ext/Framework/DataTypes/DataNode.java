package com.pelvaro.ima.Ext.Framework.DataTypes;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of the farm's admin tree: a folder (container) or a leaf such as a server (type 361) or
 * an application (9, 354). Server folders are type 25, application folders 23.
 */
public class DataNode {
    public static final short SERVER_FOLDER = 25;
    public static final short SERVER = 361;
    public static final short APPLICATION_FOLDER = 23;

    /** False until the node's children have been loaded from the farm. */
    public boolean expanded;

    private final short type;
    private final String name;
    private final boolean container;
    private final DataNode parent;
    private final Vector children = new Vector();
    private final Hashtable attributes = new Hashtable();

    public DataNode(short type, String name, boolean container, DataNode parent) {
        this.type = type;
        this.name = name;
        this.container = container;
        this.parent = parent;
    }

    public short getType() { return type; }
    public boolean isType(short t) { return type == t; }
    public boolean isContainer() { return container; }
    public DataNode getParent() { return parent; }
    public String getName() { return name; }
    public String getKeyName() { return name; }
    public Object getNameValue() { return name; }
    public String getIconKey() { return "node" + type; }
    public Object getAttribute(short attr) { return attributes.get(Short.valueOf(attr)); }
    public void setAttribute(short attr, Object value) { attributes.put(Short.valueOf(attr), value); }

    /** The folder path below the root ("" for the root itself), folders joined by '/'. */
    public String getPath() {
        if (parent == null)
            return "";
        String up = parent.getPath();
        return up.length() == 0 ? name : up + "/" + name;
    }

    /** The children, or null when there are none. */
    public Enumeration children() { return children.isEmpty() ? null : children.elements(); }
    public int getChildCount() { return children.size(); }
    public DataNode getChildAt(int i) { return (DataNode) children.get(i); }
    public void setChildren(Vector nodes) {
        children.clear();
        children.addAll(nodes);
    }

    public String toString() { return name; }
}
