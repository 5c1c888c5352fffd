/*
 * Routes button commands from a RebootMessageDialog. OK has the dialog's document start a save and
 * then closes the dialog, Cancel only closes it, and Help shows the dialog's help topic. Any other
 * command value returns false, so it is reported as not handled.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import com.pelvaro.ima.Ext.Framework.DataTypes.CommandKeyHandler;
import com.pelvaro.ima.Ext.Framework.Tools.IMAHelpMgr;

/**
 * Handler for dialog command events from RebootMessageDialog.
 */
class DialogCommandHandler extends CommandKeyHandler
{
    private final RebootMessageDialog dialog;

    /**
     * Constructor.
     * 
     * @param parent the dialog.
     * @param notificationsMask command events for this mask will
     *   be routed to handleKey.
     */
    public DialogCommandHandler(RebootMessageDialog parent,
                                int notificationsMask)
    {
	super(notificationsMask);
	dialog = parent;
    }
	
	// Inherited
    public boolean handleKey(int What)
    {
	switch (What)
	{
	case 16: // OK
	    // The save is started before the dialog closes. A failed send is reported by the document
	    // itself, and the dialog still closes.
	    dialog.getDocument().OnOK();
	    dialog.closeDialog(true);
	    return true;

	case 4: // Cancel
	    dialog.closeDialog(false);
	    return true;

	case 32: // Help
	    IMAHelpMgr.showHelp(dialog.getHelpId());
	    return true;
	}
	return false;
    }
}
