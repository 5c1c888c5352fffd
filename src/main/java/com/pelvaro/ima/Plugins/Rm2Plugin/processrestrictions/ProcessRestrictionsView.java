/*
 * Presents the process restriction document either as a property tab or as a modal dialog, and
 * keeps the panel in step with it. The constructor creates the document, registers it and watches
 * it. createTab or createDialog then builds a panel, hands its list to the document and attaches
 * live data from the document. updatePanel copies the loaded state into the panel, and show, hide
 * and onTabHidden manage the dialog window.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.processrestrictions;

import com.pelvaro.ima.Ext.Framework.DataTypes.DialogDescriptor;
import com.pelvaro.ima.Ext.Framework.DataTypes.LiveData;
import com.pelvaro.ima.Ext.Framework.DataTypes.TabDescriptor;
import com.pelvaro.ima.Ext.Framework.DataTypes.TargetNode;
import com.pelvaro.ima.Ext.Framework.Tools.WindowManager;
import com.pelvaro.ima.Ext.Framework.base.ViewBase;
import com.pelvaro.ima.Ext.Framework.events.DocumentWatcher;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

public class ProcessRestrictionsView extends ViewBase implements DocumentWatcher
{
	/**
	 * Tracks whether the dialog is on screen, so show brings it forward instead of opening a
	 * second copy.
	 */
	boolean shown;

	String title;

	// The currently selected target node

	TargetNode context;

	// The document holding the process restrictions

	ProcessRestrictionsDocument document;

	DialogDescriptor dialog;

	ProcessRestrictionsPanel panel;

	TabDescriptor tab;

	public ProcessRestrictionsView(TargetNode context)
	{
		super(2, true, true);

		shown = false;

		this.context = context;

		document = new ProcessRestrictionsDocument(context, this);

		Messages.registerDocument(document);

		document.addWatcher(this);
	}

	public TabDescriptor createTab()
	{
		panel = new ProcessRestrictionsPanel(document);
		document.setPanel(panel);
		tab = new TabDescriptor(Messages.getMainFrame(), Messages.getString("PROCESS_RESTRICTIONS_PRIVATE_TAB_NAME"),
				panel, this);
		tab.setHelpKey("rmsIgnored_Processes");
		// The document needs this list, whose entries buildWriteRequest and saveRestrictions read
		// when saving.
		document.setTabs(panel.getProcessList());

		LiveData liveData = document.createLiveData();
		liveData.setRefreshType(20);
		tab.setLiveData(liveData);

		return tab;
	}

	public void createDialog()
	{
		document.addWatcher(this);

		panel = new ProcessRestrictionsPanel(document);

		title = Messages.formatString("PROCESS_RESTRICTIONS_TITLE",
				new String[]
				{ context.getName() });

		dialog = new DialogDescriptor(Messages.getMainFrame(), title, panel, this);

		// Flags for the dialog's buttons, passed to the descriptor unchanged.
		dialog.setButtons(0x10 | 4);

		dialog.setModality(1);

		dialog.setResizable(false);

		dialog.setCloseOnEscape(true);

		dialog.setHelpKey("rmsIgnored_Processes");

		LiveData liveData = document.createLiveData();
		liveData.setRefreshType(23);

		// The same live data object drives both the list and the dialog.
		panel.getProcessList().setLiveData(liveData);
		dialog.setLiveData(liveData);

		document.setTabs(panel.getProcessList());
	}

	//
	// Show the dialog, or bring it back to the front if it is already shown
	//
	public void show()
	{
		if (shown)
		{
			WindowManager.getInstance().activateWindow(title, context);
		} else
		{
			shown = true;
			WindowManager.getInstance().showDialog(dialog, context);
		}
	}

	public void hide()
	{
		shown = false;
		// Clearing the flag lets a later show open the dialog again instead of only activating it.
		WindowManager.getInstance().closeDialog(dialog);
	}

	public void onActivated(boolean activated)
	{
	}

	//
	// Called on refresh; defers to the base class.
	//

	public void onRefresh()
	{
		super.onRefresh();
	}

	public void updatePanel()
	{
		if (!document.isLoaded())
		{
			// Keep the display disabled if the restrictions failed to load.

			panel.setEnabled(false);
		} else
		{
			// Allow edits only where the target may be modified.

			panel.setEnabled(Messages.canModify(document.target));
		}

		// The list is cleared and refilled from the document, which discards unsaved list edits.
		// The checkboxes are set through setSelected, which fires no action event, so this refresh
		// leaves the panel's changed flag and list untouched.
		panel.getProcessList().clear();

		panel.getProcessList().setItems(document.getRestrictedProcesses());
		panel.setUseDefaults(document.getUseDefaults());
		panel.setIgnoreSystem(document.getIgnoreSystem());
	}

	// Closing is always allowed.

	public boolean canClose(boolean save)
	{
		return true;
	}

	public void focusPanel()
	{
		panel.focusProcessList();
	}

	//
	// This is called when a tab is selected. All we need to do
	// is pass along the call to our panel.
	//

	public void onTabChanged(String tabHelpKey)
	{
		focusPanel();
	}

	//
	// Pass the call along to our panel.
	//

	public void onTabOpened(String tabHelpKey)
	{
		focusPanel();
	}

	public void onTabClosed(String tabHelpKey)
	{
	}

	//
	// Unregister the document and hide the dialog.
	//

	public void onTabHidden(String tabHelpKey)
	{
		// Drops the registration made in the constructor before closing the dialog.
		Messages.unregisterDocument(document);

		hide();
	}

	public String toString()
	{
		return "Process Restrictions View : ";
	}
}
