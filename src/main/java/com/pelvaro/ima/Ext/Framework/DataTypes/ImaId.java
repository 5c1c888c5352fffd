package com.pelvaro.ima.Ext.Framework.DataTypes;

/** The id of a farm object (an application, a server's address), compared by value. */
public class ImaId {
    private final int value;

    public ImaId(int value) { this.value = value; }

    public int toInt() { return value; }

    public boolean equals(Object o) { return o instanceof ImaId && ((ImaId) o).value == value; }

    public int hashCode() { return value; }

    public String toString() { return String.valueOf(value); }
}
