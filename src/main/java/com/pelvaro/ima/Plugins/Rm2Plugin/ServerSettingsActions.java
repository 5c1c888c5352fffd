/*
 * Builds the two settings actions for one server node. Each action keeps the node and creates new
 * views every time it fires.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.LaunchData;
import com.pelvaro.ima.Ext.Framework.DataTypes.PageContainer;
import com.pelvaro.ima.Plugins.Rm2Plugin.processrestrictions.ProcessRestrictionsView;
import com.pelvaro.ima.Plugins.Rm2Plugin.schedule.RebootScheduleView;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.RebootSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The server's popup actions for its settings: "Process restrictions..." (the dialog of
 * ProcessRestrictionsView) and "Properties..." (a property dialog with the server's pages: its
 * process restrictions and its reboot schedule).
 */
public class ServerSettingsActions {
    /**
     * Only the static factory is used; no instances are made.
     */
    private ServerSettingsActions() { }

    /**
     * Each call returns a new two-element array in menu order: process restrictions first, then
     * properties.
     */
    public static Action[] forServer(final DataNode server) {
        return new Action[] {
            new AbstractAction(Messages.getString("PROCESS_RESTRICTIONS_ACTION")) {
                public void actionPerformed(ActionEvent e) {
                    // A new view is made on each click. createDialog runs before show displays it.
                    ProcessRestrictionsView view = new ProcessRestrictionsView(server);
                    view.createDialog();
                    view.show();
                }
            },
            new AbstractAction(Messages.getString("SERVER_PROPERTIES_ACTION")) {
                public void actionPerformed(ActionEvent e) {
                    // The title is SERVER_PROPERTIES_TITLE formatted with the server's name as its
                    // only argument.
                    PageContainer properties = new PageContainer(Messages.formatString("SERVER_PROPERTIES_TITLE",
                            new String[] {server.getName()}));
                    // The process-restrictions page comes from a view separate from the one the
                    // dialog action uses. The reboot-schedule view then adds its own page, built
                    // from the server and the id RebootSettings gives for it.
                    properties.addPage(new ProcessRestrictionsView(server).createTab());
                    new RebootScheduleView(new LaunchData(server, RebootSettings.getServerId(server))).addToPage(properties);
                    // Called only after both pages have been added.
                    properties.onAction();
                }
            }
        };
    }
}
