/*
 * Opens a new SchedulePanel to pick servers and turns the chosen ManagedObjects into Integer ids.
 * It hands those ids and the panel's seed index to the schedule model, which sends the current
 * schedule to that list. If any chosen server has a single-server license while the schedule is
 * enabled, one multi-server warning is shown first. A null selection does nothing, and a failed
 * send shows an error box.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import com.pelvaro.ima.Ext.Framework.DataTypes.ManagedObject;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JOptionPane;

class ServerRefreshListener implements ActionListener
{
    private final RebootScheduleView view;

    ServerRefreshListener (RebootScheduleView view)
    {
        this.view = view;
    }

    public void actionPerformed (ActionEvent e)
    {
        // A new panel replaces view.infoPanel on every click, so the seed index read later comes
        // from this selection.
        view.infoPanel = new SchedulePanel ();
        view.infoPanel.open ();
        Vector serverList = view.infoPanel.getSelectedServers ();
        if(serverList != null)
        {
            // The ids are wrapped as Integer because setServerList casts each element to Integer
            // when moving the current server to the front.
            Vector serverIds = new Vector (serverList.size ());
            Enumeration servers = serverList.elements ();
            while(servers.hasMoreElements ())
            {
                ManagedObject currentServer = (ManagedObject)servers.nextElement ();
                serverIds.addElement (new Integer (currentServer.getKey ().getId ()));
            }
            Enumeration iter = serverIds.elements();
            while(iter.hasMoreElements())
            {
                int serverId = ((Integer)iter.nextElement()).intValue();
                if(com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseInfo.isSingleServer(serverId))
                {
                    if(view.isScheduleEnabled ())
                    {
                        RebootScheduleView.triggerMultiServerWarning (view);
                        // The loop stops at the first match, so at most one warning is shown
                        // however many servers qualify.
                        break;
                    }
                }
            }

            // The model moves its own server to the front of serverIds, which changes this Vector in
            // place.
            RebootScheduleView.getScheduleModel (view).setServerList (serverIds);
            RebootScheduleView.getScheduleModel (view).setListIndex (view.infoPanel.getSeedIndex ());
            view.onEnabledChanged (false);
            // A false result from either sending path shows the error box. The warning shown
            // earlier does not stop the send.
            if( ! RebootScheduleView.getScheduleModel (view).sendServerList ())
            {
                MessageBox.getInstance().showMessage (view, Messages.getString ("REBOOT_SCHDL_SVRS_ERR_MSG"),
                Messages.getString ("REBOOT_SCHDL_SVRS_ERR_TITLE"),
                JOptionPane.WARNING_MESSAGE);
            }
        }
    }
}
