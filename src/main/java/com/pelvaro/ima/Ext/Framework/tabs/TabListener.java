package com.pelvaro.ima.Ext.Framework.tabs;

import com.pelvaro.ima.Ext.Framework.DataTypes.LaunchData;

/** Told by a property dialog when its tabs are created, changed and left. */
public interface TabListener {
    void tabCreated(String tabName, LaunchData launchData);

    boolean canChangeTab(String tabName, LaunchData launchData);

    void tabSelected(String tabName, LaunchData launchData);

    void tabDeselected(String tabName, LaunchData launchData);
}
