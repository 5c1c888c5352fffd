package com.pelvaro.ima.Plugins.Rm2Plugin.util;

import java.util.Collections;
import java.util.Vector;

/** A list of entries (such as SortableStrings) that can be sorted; two lists are compared through getElements. */
public class ItemList {
    private final Vector elements = new Vector();

    public void add(Object item) { elements.addElement(item); }

    public Object get(int index) { return elements.elementAt(index); }

    public int size() { return elements.size(); }

    public void sort() { Collections.sort(elements); }

    public Vector getElements() { return elements; }
}
