/*
 * Walks an array front to back as an Enumeration, holding the given array itself and a cursor into
 * it.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.data;

import java.util.Enumeration;

/** Enumerates the elements of an array in order. */
public class ArrayEnumeration implements Enumeration {
    private final Object[] elements;
    /**
     * Index of the element nextElement returns next; starts at 0.
     */
    private int next;

    public ArrayEnumeration(Object[] elements) { this.elements = elements; }

    public boolean hasMoreElements() { return next < elements.length; }
    public Object nextElement() { return elements[next++]; }
}
