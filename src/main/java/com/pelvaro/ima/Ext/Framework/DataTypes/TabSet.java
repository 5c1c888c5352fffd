package com.pelvaro.ima.Ext.Framework.DataTypes;

import java.util.Vector;

import javax.swing.JTabbedPane;

/** The tabs shown for one admin-tree node in the console's tab pane. */
public class TabSet {
    private final JTabbedPane pane;
    private final DataNode node;
    private final Vector tabs = new Vector();

    public TabSet(JTabbedPane pane, DataNode node) {
        this.pane = pane;
        this.node = node;
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        pane.addTab(tab.getTitle(), tab.getView());
        tab.getListener().tabCreated(tab.getTitle(), node);
    }

    /** The node's tabs are taken down: each tab's listener hears tabClosed. */
    public void close() {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = (Tab) tabs.get(i);
            pane.remove(tab.getView());
            tab.getListener().tabClosed(tab.getTitle(), node);
        }
        tabs.clear();
    }
}
