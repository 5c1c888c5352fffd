package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import com.pelvaro.ima.Ext.AdminMgrSAL.AdminTree;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkDialog;
import com.pelvaro.ima.Ext.Framework.DataTypes.ManagedObject;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;
import com.pelvaro.ima.Ext.Framework.ui.DialogController;
import com.pelvaro.ima.Ext.Framework.ui.FramePanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin;
import com.pelvaro.ima.Plugins.Rm2Plugin.c.selector.TreeSelectorPanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.RebootSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

/**
 * The server picker of "apply the schedule to servers": the farm's servers with check boxes in a
 * modal dialog (OK and Cancel through ScheduleCommandHandler). OK keeps the ticked servers as
 * ManagedObjects (name and id) and the seed index; Cancel keeps none.
 */
public class SchedulePanel extends DialogController {
    private static final int COMMANDS = 16 | 4;

    /** The dialog; ScheduleCommandHandler closes it. */
    FrameworkDialog view;
    private final TreeSelectorPanel servers;
    private Vector selection;
    private int seedIndex;

    public SchedulePanel() {
        servers = new TreeSelectorPanel(AdminTree.getRoot("Servers"), new short[] {DataNode.SERVER_FOLDER},
                new short[] {DataNode.SERVER});
        FramePanel content = new FramePanel(true, true);
        content.setLayout(new BorderLayout());
        content.add(servers, BorderLayout.CENTER);
        content.setPreferredSize(new Dimension(300, 300));
        view = new FrameworkDialog(RmPlugin.getInstance(), Messages.getString("SERVER_SELECTOR_DIALOG_TITLE"), content, this);
        view.setButtons(COMMANDS);
        view.addKeyHandler(new ScheduleCommandHandler(this, COMMANDS));
        view.setModal(true);
    }

    /** Shows the picker; returns once it is closed. */
    public void open() { onAction(); }

    public void onAction() { FrameworkTools.getInstance().showDialog(view, RmPlugin.getInstance().getMainFrame()); }

    public void onShow(boolean shown) { }

    public boolean canClose(boolean ok) { return true; }

    /** The picked servers (ManagedObjects); null when the picker was cancelled. */
    public Vector getSelectedServers() { return selection; }

    /** The index of the seed server (the schedule's own) in the list sent. */
    public int getSeedIndex() { return seedIndex; }

    static void storeSelection(SchedulePanel panel, Vector selection) { panel.selection = selection; }

    static void storeSelection(SchedulePanel panel, int index) { panel.seedIndex = index; }

    static SchedulePanel selectionSource(SchedulePanel panel) { return panel; }

    static SchedulePanel indexSource(SchedulePanel panel) { return panel; }

    /** The ticked servers, each with its id from the server cache. */
    Vector getSelection() {
        Vector nodes = servers.getSelectedNodes();
        Vector picked = new Vector();
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            String name = nodes.get(i).toString();
            picked.add(new ManagedObject(name, RebootSettings.getInstance().findServerId(name)));
        }
        return picked;
    }

    /** The document moves the schedule's own server, the seed, to the front of the list. */
    int getIndex() { return 0; }
}
