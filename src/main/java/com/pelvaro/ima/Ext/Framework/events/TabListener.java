package com.pelvaro.ima.Ext.Framework.events;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;

/** The life of a tab shown for an admin-tree node. */
public interface TabListener {
    void tabCreated(String sectionName, DataNode node);
    void tabActivated(String sectionName, DataNode node);
    boolean canChangeTab(String sectionName, DataNode node);
    void tabClosed(String sectionName, DataNode node);
}
