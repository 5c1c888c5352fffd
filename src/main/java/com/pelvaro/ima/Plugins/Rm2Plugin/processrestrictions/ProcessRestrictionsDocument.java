/*
 * Holds the process restriction settings of one target node and moves them between its server and
 * the editing controls. The constructor registers getRestrictedProcessesCompleted for operation
 * 18, and readRestrictions starts that read. The handler fills useDefaults, ignoreSystem, the
 * restricted list and the sorted default names, then notifies watchers. setPanel and setTabs must
 * be called before any save, because buildWriteRequest reads the checkboxes from panel and the
 * entries from processTab. Saves turn those controls into one request, written either to the
 * target's server or to servers the user picks.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.processrestrictions;

import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.OperationIds;
import com.pelvaro.ima.Plugins.Rm2Plugin.controls.lists.EditableList;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ItemList;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.RebootSettings;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.SortableString;

import javax.swing.JOptionPane;

public class ProcessRestrictionsDocument extends com.pelvaro.ima.Ext.Framework.document.BaseDocument
{
	// The currently selected target node

	DataNode target;

	/**
	 * True only once a whole reply has been parsed; cleared when a new read starts and left false
	 * if parsing throws, so the view keeps the panel disabled.
	 */
	boolean loaded;

	boolean useDefaults, ignoreSystem;

	// The process restrictions on the target node

	private ItemList restrictedProcesses;

	// The view for this document

	ProcessRestrictionsView view;

	ProcessRestrictionsPanel panel;

	EditableList processTab;

	RmSalBase request;

	// The default processes reported by the target node

	String[] defaultProcesses;

	public ProcessRestrictionsDocument(DataNode target, ProcessRestrictionsView view)
	{
		super(target);

		restrictedProcesses = new ItemList();

		request = new RmSalBase();

		useDefaults = false;

		ignoreSystem = false;

		loaded = false;

		this.target = target;

		this.view = view;

		registerCompletion();
	}

	protected boolean isLoaded()
	{
		return loaded;
	}

	// The completion handler is looked up by its name

	protected void registerCompletion()
	{
		// The 18 here is the same operation code that readRestrictions reads with.
		registerHandler(23, (short) 18, "getRestrictedProcessesCompleted");
	}

	public void setPanel(ProcessRestrictionsPanel panel)
	{
		this.panel = panel;
	}

	public void readRestrictions()
	{
		loaded = false;

		// loaded is reset first, and the target's
		// server id, this document and the text for a failed read are passed to request.
		request.read((short) 18, RebootSettings.getServerId(target), this,
				Messages.getString("PROCESS_RESTRICTIONS_ERROR_READING"), OperationIds.PROCESS_RESTRICTIONS_READ);
	}

	// Handle the completion of the asynchronous getRestrictedProcesses
	// request. Unless the status is 1 or 2, copy the settings and both
	// process lists from the response message. In every case the
	// watchers are notified afterwards.

	public void getRestrictedProcessesCompleted(ImaMessage response)
	{
		// Statuses 1 and 2 skip parsing, leaving the earlier lists in place and loaded as
		// readRestrictions left it.
		if (response.getState() != 1 && response.getState() != 2)
		{
			try
			{
				response.skipStatus();
				response.readResult();
				useDefaults = response.readBoolean();
				ignoreSystem = response.readBoolean();

				// Reply layout: two booleans, then a count and that many restricted names, then a
				// count and that many default names.
				int i, count = response.readInt();

				restrictedProcesses = new ItemList();

				for (i = 0; i < count; i++)
				{
					restrictedProcesses.add(new SortableString(response.readString()));
				}

				ItemList ordered = new ItemList();

				count = response.readInt();

				for (i = 0; i < count; i++)
				{
					ordered.add(new SortableString(response.readString()));
				}

				// The default names are sorted and then copied into a plain array; the panel adds
				// or removes exactly these when the use-defaults box is toggled.
				ordered.sort();

				defaultProcesses = new String[count];

				for (i = 0; i < count; i++)
				{
					defaultProcesses[i] = ordered.get(i).toString();
				}

				restrictedProcesses.sort();

				// Set only after every field was read, so a short or malformed reply leaves loaded
				// false even if some fields were already replaced.
				loaded = true;
			}

			// Errors while reading the response are ignored.

			catch (Exception dummy)
			{
			}
		}

		// Notify the watchers even if nothing was read,
		// so that any refresh will update the data

		updateViews();
	}

	public boolean saveRestrictions()
	{
		// Check for edits to the tab

		if (!processTab.isModified() && !panel.isChanged())
		{
			// Nothing was edited, so success is reported without contacting the server.
			return true;
		}

		ItemList newRestrictedProcesses = processTab.getItems();

		ItemList originalContent = restrictedProcesses;

		// Any difference between the stored and edited entries shows an informational warning, but
		// the write below still follows.
		if (!(originalContent.getElements().equals(newRestrictedProcesses.getElements())))
		{
			MessageBox.getInstance().showMessage(Messages.getString("PROCESS_RESTRICTIONS_REMOVE_WARNING"),
					Messages.getString("PROCESS_RESTRICTIONS_PRIVATE_TAB_NAME"),
					JOptionPane.INFORMATION_MESSAGE);
		}

		// The write's result is returned, so OnOK and other callers see whether the save
		// succeeded.
		return request.write(RebootSettings.getServerId(target), buildWriteRequest(),
				Messages.getString("PROCESS_RESTRICTIONS_ERROR_WRITING"), OperationIds.PROCESS_RESTRICTIONS_WRITE);
	}

	public void populateTab()
	{
		processTab.clear();

		processTab.setItems(restrictedProcesses);
	}

	// Save the restrictions only if the process list has been edited.

	public void saveIfEnabled()
	{
		// Check for edits to the private tab

		if (!processTab.isModified())
		{
			// Only list edits count here; a checkbox change alone, which saveRestrictions would
			// accept, does not start a save from this method.
			return;
		}

		saveRestrictions();
	}

	public void load()
	{
		readRestrictions();
	}

	// Write the current restrictions to each of the named servers,
	// stopping at the first one that cannot be found.

	public void applyToServers(String[] servers)
	{
		if (servers == null)
		{
			return;
		}

		// One request is built from the current controls, and the same message is sent to every
		// named server.
		RequestPacket request = buildWriteRequest();

		for (int i = 0; i < servers.length; i++)
		{
			int sid = RebootSettings.getInstance().findServerId(servers[i]);
			if (sid == -1)
			{
				return;
			}
			String[] args =
			{ servers[i] };
			// Each failure message is formatted with the name of the server it was meant for.
			this.request.write(sid, request, Messages.formatString("PROCESS_RESTRICTIONS_ERROR_APPENDING", args),
					OperationIds.PROCESS_RESTRICTIONS_APPEND);
		}
	}

	protected RequestPacket buildWriteRequest()
	{
		RequestPacket result = new RequestPacket();

		ItemList newRestrictedProcesses = processTab.getItems();

		// Write layout: user name, use-defaults and ignore-system as one byte each (1 or 0), the
		// entry count, then each entry's text. For example, two entries with both boxes ticked
		// give name, 1, 1, 2, first, second.
		result.writeString(Messages.getUserName());
		result.writeByte(panel.getUseDefaults() ? (byte) 1 : (byte) 0);
		result.writeByte(panel.getIgnoreSystem() ? (byte) 1 : (byte) 0);

		result.writeInt(newRestrictedProcesses.size());

		for (int i = 0; i < newRestrictedProcesses.size(); i++)
		{
			result.writeString(newRestrictedProcesses.get(i).toString());
		}

		return result;
	}

	protected void OnCancel()
	{
	}

	protected void OnOK()
	{
		if (saveRestrictions())
		{

		}
	}

	// Discard any local changes by repopulating the list

	public void refresh()
	{
		populateTab();
	}

	// Commit any local edits

	public void saveChanges()
	{
		saveRestrictions();
	}

	public ItemList getRestrictedProcesses()
	{
		return restrictedProcesses;
	}

	public void setTabs(EditableList processTab)
	{
		this.processTab = processTab;
	}

	public boolean getUseDefaults()
	{
		return useDefaults;
	}

	public boolean getIgnoreSystem()
	{
		return ignoreSystem;
	}

	public String[] getDefaultProcesses()
	{
		return defaultProcesses;
	}

	public String toString()
	{
		return "ProcessRestrictionsDocument : ";
	}
}
