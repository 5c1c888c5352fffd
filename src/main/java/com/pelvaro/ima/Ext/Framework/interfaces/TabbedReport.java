package com.pelvaro.ima.Ext.Framework.interfaces;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;

import java.util.Vector;

/** A report that can show its data as tabs. */
public interface TabbedReport {
    void clearTabs();
    Vector getTabs();
    void updateTabs(Vector tabs, boolean compareSelected, boolean comparePopupEnabled);
    void handleMessage(ImaMessage message);
}
