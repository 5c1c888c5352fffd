package com.pelvaro.ima.Ext.UserSAL;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;

import java.util.Hashtable;

/**
 * An entry of the farm's user data: a user account, a group or a server, by its name and type.
 * decode reads one field, chosen by its bit: TYPE is an int, every other field a string.
 */
public class UserEntry {
    public static final int TYPE_USER = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_SERVER = 3;

    public static final int NAME = 1;
    public static final int DOMAIN = 2;
    public static final int TYPE = 4;
    public static final int QUALIFIED_BY = 16;
    public static final int FULL_NAME = 256;

    private String name;
    private int type;
    private final Hashtable fields = new Hashtable();

    public UserEntry(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public void decode(ImaMessage message, int field) {
        if (field == TYPE)
            type = message.readInt();
        else if (field == NAME)
            name = message.readString();
        else
            setField(field, message.readString());
    }

    public String getName() { return name; }
    public int getType() { return type; }

    /** The string field of that bit ("" when it has none). */
    public String getField(int field) {
        String value = (String) fields.get(Integer.valueOf(field));
        return value == null ? "" : value;
    }

    public void setField(int field, String value) { fields.put(Integer.valueOf(field), value); }

    public String getDomain() { return getField(DOMAIN); }

    public boolean equals(Object o) {
        return o instanceof UserEntry && ((UserEntry) o).type == type && ((UserEntry) o).name.equals(name);
    }

    public int hashCode() { return name.hashCode() + type; }

    public String toString() { return name; }
}
