/*
 * Opens the reboot message dialog in a modal FrameworkDialog, building a new one on every click and
 * passing whether the schedule view is editable. The same RebootMessageDialog is passed to the
 * frame twice, along with its content panel.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkDialog;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDialogOpenListener implements ActionListener
{
    private final RebootScheduleView view;

    MessageDialogOpenListener (RebootScheduleView view)
    {
        this.view = view;
    }

    public void actionPerformed (ActionEvent e)
    {
        boolean editable = RebootScheduleView.isEditable(view);
        RebootMessageDialog dialog = new RebootMessageDialog(editable);
        // The message dialog is the controller of the frame that shows its content.
        FrameworkDialog msgDialog = new FrameworkDialog (RmPlugin.getInstance(),
            Messages.getString ("REBOOT_SCHDL_MESSAGE_TITLE"),
            dialog.getContentPanel (), dialog);
        // Modality is set before the frame is handed to showDialog.
        msgDialog.setModal(true);
        FrameworkTools.getInstance().showDialog(msgDialog, null);
    }
}
