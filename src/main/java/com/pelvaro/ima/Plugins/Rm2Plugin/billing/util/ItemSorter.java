package com.pelvaro.ima.Plugins.Rm2Plugin.billing.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/** Sorts a list of items by their text, ignoring case. */
public class ItemSorter {
    private ItemSorter() { }

    public static void sort(Vector items) {
        Collections.sort(items, new Comparator() {
            public int compare(Object a, Object b) { return a.toString().compareToIgnoreCase(b.toString()); }
        });
    }
}
