package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.Tab;
import com.pelvaro.ima.Ext.Framework.DataTypes.TabSet;
import com.pelvaro.ima.Ext.Framework.events.TabListener;
import com.pelvaro.ima.Ext.Framework.views.TabPanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseManager;

import java.awt.BorderLayout;

/** The tab of an application: its light board. Closing the tab keeps the board's column widths. */
public class AppView extends TabPanel implements TabListener {
    private final AppLightBoard board = new AppLightBoard();

    public AppView(TabSet tabs) {
        setLayout(new BorderLayout());
        add(board, BorderLayout.CENTER);
        tabs.addTab(new Tab(Messages.getConsole(), Messages.getString("RM_TAB_NAME"), this, this));
    }

    public void tabCreated(String sectionName, DataNode node) { }

    public void tabActivated(String sectionName, DataNode node) { }

    public boolean canChangeTab(String sectionName, DataNode node) { return true; }

    public void tabClosed(String sectionName, DataNode node) {
        board.cacheColumnWidths();
        LicenseManager.removeListener(board);
        setActive(false);
    }
}
