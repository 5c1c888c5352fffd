package com.pelvaro.ima.Plugins.Rm2Plugin.util;

/** A text entry of an ItemList, ordered and compared by its text. */
public class SortableString implements Comparable {
    private final String text;

    public SortableString(String text) { this.text = text; }

    public int compareTo(Object other) { return text.compareToIgnoreCase(other.toString()); }

    public boolean equals(Object other) { return other instanceof SortableString && text.equals(other.toString()); }

    public int hashCode() { return text.hashCode(); }

    public String toString() { return text; }
}
