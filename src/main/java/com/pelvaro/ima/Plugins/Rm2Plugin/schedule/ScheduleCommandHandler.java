/*
 * Handles OK and Cancel for a SchedulePanel. OK first stores the panel's current selection and
 * then its index through SchedulePanel's static helpers, and falls through to close the panel's
 * view. Cancel only closes the view. Every command value returns true, even unknown ones, so
 * nothing else sees them.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import com.pelvaro.ima.Ext.Framework.DataTypes.CommandKeyHandler;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;

/**
 * Handler for custom command events from SchedulePanel.
 */
class ScheduleCommandHandler extends CommandKeyHandler
{
    private final SchedulePanel panel;

    /**
     * Constructor.
     * 
     * @param parent the schedule panel.
     * @param notificationsMask command events for this mask will
     *   be routed to handleKey.
     */
    ScheduleCommandHandler(SchedulePanel parent,
			   int notificationsMask)
    {
	super(notificationsMask);
	panel = parent;
    }

	// Inherited
    public boolean handleKey(int What)
    {
	switch (What)
	{
	    case 16: // OK
		// Save the selection
		SchedulePanel.storeSelection(panel, SchedulePanel.selectionSource(panel).getSelection());
		// The same helper is called again with the index, so both values are stored before the
		// view is closed.
		SchedulePanel.storeSelection(panel, SchedulePanel.indexSource(panel).getIndex());
		// Fall through to close the view.
	    case 4: // Cancel
		// Close this view.
		FrameworkTools.getInstance().closeDialog(panel.view);
		break;
	}
	return true;
    }
}
