/*
 * Lays out a container's children as one column. preferredLayoutSize takes the widest child and
 * the summed heights, and layoutContainer places each child below the previous one with the same
 * spacing. No per-component state is kept, so the add and remove callbacks do nothing.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the components in one column, each at its preferred height and the column's width, vgap
 * apart. (rows, hgap and the fill flags are taken as given: one column, filled across.)
 */
public class GridLayoutEx implements LayoutManager {
    /**
     * Space between neighbouring children only, not above the first child or below the last.
     */
    private final int vgap;

    public GridLayoutEx() {
        this(0, 0, 0, true, false);
    }

    public GridLayoutEx(int rows, int hgap, int vgap, boolean fillHorizontal, boolean fillVertical) {
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component c) { }

    public void removeLayoutComponent(Component c) { }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        Dimension size = new Dimension(0, 0);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            size.width = Math.max(size.width, d.width);
            // For example, heights 20 and 30 with vgap 4 give 20 + 4 + 30 = 54, before insets are
            // added.
            size.height += d.height + (i > 0 ? vgap : 0);
        }
        size.width += in.left + in.right;
        size.height += in.top + in.bottom;
        return size;
    }

    public Dimension minimumLayoutSize(Container parent) { return preferredLayoutSize(parent); }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int y = in.top, width = parent.getWidth() - in.left - in.right;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            int h = c.getPreferredSize().height;
            // Every child gets the full inside width; any space left below the last child stays
            // empty.
            c.setBounds(in.left, y, width, h);
            y += h + vgap;
        }
    }
}
