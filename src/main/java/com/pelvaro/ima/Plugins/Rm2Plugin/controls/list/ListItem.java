package com.pelvaro.ima.Plugins.Rm2Plugin.controls.list;

/** An entry of a list, shown by its label (the flag is not shown). */
public class ListItem {
    private final String label;

    public ListItem(String label, boolean flag) { this.label = label; }

    public String toString() { return label; }
}
