package com.pelvaro.ima.Ext.Framework.DataTypes;

/** An object the farm manages (a server), known by its key. */
public class ManagedObject {
    /** The key of a managed object: its id in the farm (-1: not known). */
    public static class Key {
        private final int id;

        public Key(int id) { this.id = id; }

        public int getId() { return id; }
    }

    private final String name;
    private final Key key;

    public ManagedObject(String name, int id) {
        this.name = name;
        this.key = new Key(id);
    }

    public Key getKey() { return key; }

    public String toString() { return name; }
}
