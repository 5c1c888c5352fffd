/*
 * Builds the application tab: an AppLightBoard filled by a ServerStatusModel for the plug-in
 * session. The constructor adds the tab, registers the model with ModelRegistry and Messages, and
 * makes this view the model's view. refreshStatus turns the model's entries into rows. tabClosed
 * caches the column widths, drops the registrations and deactivates the panel.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.Tab;
import com.pelvaro.ima.Ext.Framework.DataTypes.TabSet;
import com.pelvaro.ima.Ext.Framework.events.TabListener;
import com.pelvaro.ima.Ext.Framework.views.TabPanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.api.ModelView;
import com.pelvaro.ima.Plugins.Rm2Plugin.events.ModelRegistry;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.c.g;
import com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard.ServerEntry;
import com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard.ServerStatusModel;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.SelectedServer;

import java.awt.BorderLayout;
import java.util.Vector;

/**
 * The tab of an application: its light board, fed with the application's metrics by the status
 * model of the session's target. Closing the tab keeps the board's column widths and stops the model.
 */
public class AppView extends TabPanel implements TabListener, ModelView {
    private final AppLightBoard board = new AppLightBoard();
    /**
     * The last argument is true only when the support level for the selected server, read once
     * when the view is built, is 1. A later change of server does not update it.
     */
    private final ServerStatusModel model = new ServerStatusModel(Messages.getPlugin().getSession(), board,
            LicenseUtil.getSupportLevel(SelectedServer.getIndex(), (short) 23, (short) 4) == 1);

    public AppView(TabSet tabs) {
        setLayout(new BorderLayout());
        add(board, BorderLayout.CENTER);
        // This panel is both the tab's content and its TabListener, so tabClosed below runs when
        // the tab is closed.
        tabs.addTab(new Tab(Messages.getConsole(), Messages.getString("RM_TAB_NAME"), this, this));
        ModelRegistry.register(model);
        model.setView(this);
        Messages.registerModel(model);
    }

    /** Each metric of the model becomes a row (light + counter); the board's own message (the licence notice) stays. */
    public void refreshStatus(boolean refresh) {
        // A false argument leaves both the board and the model's changed flag untouched.
        if (!refresh)
            return;
        Vector rows = new Vector();
        // Each entry must be a ServerEntry. Its counter name fills the name column, and the entry
        // itself drives the light.
        for (int i = 0; i < model.getEntries().size(); i++) {
            ServerEntry entry = (ServerEntry) model.getEntries().elementAt(i);
            rows.addElement(new g(entry, entry.getCounterName()));
        }
        // All rows are replaced at once; the changed flag is cleared only after the board holds
        // them.
        board.setRows(rows);
        model.setChanged(false);
    }

    public void tabCreated(String sectionName, DataNode node) { }

    public void tabActivated(String sectionName, DataNode node) { }

    public boolean canChangeTab(String sectionName, DataNode node) { return true; }

    public void tabClosed(String sectionName, DataNode node) {
        // The widths are cached before the registrations are dropped, while the board still holds
        // them.
        board.cacheColumnWidths();
        // This takes the board off LicenseManager's static listener list, so the closed board no
        // longer hears licence changes.
        LicenseManager.removeListener(board);
        Messages.unregisterModel(model);
        ModelRegistry.unregister(model);
        setActive(false);
    }
}
