package com.pelvaro.ima.Ext.Framework.DataTypes;

import java.awt.Component;

/** A tab of a tab container, as its listener is told of it: the tab's page. */
public class TabData {
    public final Component page;

    public TabData(Component page) { this.page = page; }
}
