/*
 * Presents the process restriction document either as a property tab or as a modal dialog, and
 * keeps the panel in step with it. The constructor creates the document, registers it and watches
 * it. createTab or createDialog then builds a panel, hands its list to the document and attaches
 * live data from the document. updatePanel copies the loaded state into the panel, and show, hide
 * and onTabHidden manage the dialog window.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.processrestrictions;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkDialog;
import com.pelvaro.ima.Ext.Framework.DataTypes.LiveData;
import com.pelvaro.ima.Ext.Framework.DataTypes.PageDescriptor;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;
import com.pelvaro.ima.Ext.Framework.ui.DialogController;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

public class ProcessRestrictionsView extends DialogController implements DocumentView
{
	/**
	 * Tracks whether the dialog is on screen, so show brings it forward instead of opening a
	 * second copy.
	 */
	boolean shown;

	String title;

	// The currently selected target node

	DataNode context;

	// The document holding the process restrictions

	ProcessRestrictionsDocument document;

	FrameworkDialog dialog;

	ProcessRestrictionsPanel panel;

	PageDescriptor tab;

	public ProcessRestrictionsView(DataNode context)
	{
		super();

		shown = false;

		this.context = context;

		document = new ProcessRestrictionsDocument(context, this);

		Messages.registerDocument(document);

		document.addView(this);
	}

	public PageDescriptor createTab()
	{
		panel = new ProcessRestrictionsPanel(document);
		document.setPanel(panel);
		tab = new PageDescriptor(Messages.getMainFrame(), Messages.getString("PROCESS_RESTRICTIONS_PRIVATE_TAB_NAME"),
				panel, this);
		tab.setHelpTopic("rmsIgnored_Processes");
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
		document.addView(this);

		panel = new ProcessRestrictionsPanel(document);
		document.setPanel(panel);

		title = Messages.formatString("PROCESS_RESTRICTIONS_TITLE",
				new String[]
				{ context.getName() });

		dialog = new FrameworkDialog(Messages.getPlugin(), title, panel, this);

		// Flags for the dialog's buttons, passed to the descriptor unchanged.
		dialog.setButtons(0x10 | 4);

		dialog.setModal(true);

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
			FrameworkTools.getInstance().activateWindow(title, context);
		} else
		{
			shown = true;
			FrameworkTools.getInstance().showDialog(dialog, Messages.getMainFrame());
		}
	}

	public void hide()
	{
		shown = false;
		// Clearing the flag lets a later show open the dialog again instead of only activating it.
		FrameworkTools.getInstance().closeDialog(dialog);
	}

	public void onShow(boolean activated)
	{
	}

	//
	// Called on refresh; refills the panel from the document.
	//

	public void onRefresh()
	{
		updatePanel();
	}

	// The document's data changed: refresh the panel.

	public void updateView(BaseDocument changed)
	{
		onRefresh();
	}

	// Opening the view shows its dialog.

	public void onAction()
	{
		show();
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
