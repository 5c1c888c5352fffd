package com.pelvaro.ima.Ext.Framework.events;

import com.pelvaro.ima.Ext.Framework.DataTypes.TabData;

/**
 * The page of a tab container that is asked before another tab is shown: false keeps the
 * page's tab shown.
 */
public interface ViewChangedListener {
    boolean tabChanging(String title, TabData tab);
}
