/*
 * Builds the editing panel for process restrictions: an editable list of process names, two
 * checkboxes and a button that applies the settings to other servers. An unlicensed target gets
 * only an unavailable notice instead of these controls. Listeners are attached only when the
 * target may be modified. The use-defaults box then adds or removes the document's default names,
 * either box sets changed, and the apply button sends the document's write request to servers
 * chosen in a selector dialog. The document reads the list, the checkboxes and changed when
 * saving.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.processrestrictions;

import com.pelvaro.ima.Ext.Framework.ui.FramePanel;
import com.pelvaro.ima.Ext.Widgets.panels.UnavailablePanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.controls.ServerListWarningDialog;
import com.pelvaro.ima.Plugins.Rm2Plugin.controls.lists.EditableList;
import com.pelvaro.ima.Plugins.Rm2Plugin.c.selector.ServerSelectorDialog;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ComponentFactory;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class ProcessRestrictionsPanel extends FramePanel implements ActionListener
{
	protected EditableList processList;

	/**
	 * Holds the server names last returned by the selector dialog; null until a
	 * selection has been returned.
	 */
	protected String[] selectedServers;

	/**
	 * Set by either checkbox and never cleared here; saveRestrictions checks it together with the
	 * list's modified state.
	 */
	protected boolean changed;

	protected JCheckBox useDefaultsBox, ignoreSystemBox;

	protected ProcessRestrictionsDocument document;

	// Minimum preferred width used for the French language.

	private static final int MIN_PREFERRED_WIDTH = 455;

	protected JButton applyButton;

	protected FramePanel contentPanel = new FramePanel(true, true);

	public ProcessRestrictionsPanel(ProcessRestrictionsDocument document)
	{
		super(true, true);

		changed = false;

		processList = null;

		selectedServers = null;

		this.document = document;

		// The second argument makes the list editable only where the target may be modified.
		processList = new EditableList(Messages.getString("PROCESS_RESTRICTIONS_PROCESS"),
				Messages.canModify(document.target));

		applyButton = ComponentFactory.createButton("PROCESS_RESTRICTIONS_APPLY_TO_SRVRS");

		useDefaultsBox = ComponentFactory.createCheckBox("PROCESS_RESTRICTIONS_USE_DEFAULTS");

		ignoreSystemBox = ComponentFactory.createCheckBox("PROCESS_RESTRICTIONS_IGNORE_SYSTEM");

		processList.setAddTitle(Messages.getString("PROCESS_RESTRICTIONS_ADD_NEW_TITLE"));
		processList.setAddText(Messages.getString("PROCESS_RESTRICTIONS_ADD_NEW_TEXT"));

		processList.setEditTitle(Messages.getString("PROCESS_RESTRICTIONS_EDIT_TITLE"));
		processList.setEditText(Messages.getString("PROCESS_RESTRICTIONS_EDIT_TEXT"));

		processList.setButtonKeys("PROCESS_RESTRICTIONS_ADD", "PROCESS_RESTRICTIONS_DELETE",
				"PROCESS_RESTRICTIONS_EDIT");

		processList.setDuplicateWarning(Messages.getString("PROCESS_RESTRICTIONS_DUPLICATE_WARNING"));

		processList.initialize();

		FramePanel applyButtonPanel = new FramePanel(true, true);
		applyButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

		// Read-only targets never get the button into the layout, though it is still created so
		// setEnabled can reach it.
		if (Messages.canModify(document.target))
		{
			applyButtonPanel.add(applyButton);
		}

		FramePanel checkboxPanel = new FramePanel(true, true);
		checkboxPanel.setLayout(new BoxLayout(checkboxPanel, BoxLayout.Y_AXIS));
		checkboxPanel.add(useDefaultsBox);
		checkboxPanel.add(ignoreSystemBox);

		FramePanel bottomPanel = new FramePanel(true, true);
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(applyButtonPanel, BorderLayout.WEST);
		bottomPanel.add(checkboxPanel, BorderLayout.EAST);

		//
		// The border title also serves as the accessible name of the
		// process list, and together with the label as its description.
		//

		String baseLabel = Messages.getString("PROCESS_RESTRICTIONS_DONT_RECORD");

		contentPanel.setLayout(new BorderLayout(5, 5));
		contentPanel.setBorder(new TitledBorder(baseLabel));

		JLabel label = ComponentFactory.createLabel("PROCESS_RESTRICTIONS_PROCESSES", processList);

		processList.setAccessibleLabel(baseLabel);
		processList.setAccessibleDescription(baseLabel + " " + label.getText());

		contentPanel.add(label, BorderLayout.NORTH);
		contentPanel.add(processList, BorderLayout.CENTER);

		// Unlicensed targets show only the notice, padded to at least 400 by 100; a 350 by 120
		// notice becomes 400 by 120. The list and checkboxes are still built but never added.
		if (LicenseUtil.isUnlicensed(document.target.getName()))
		{
			UnavailablePanel unavailablePanel = new UnavailablePanel(Messages.getMainFrame());

			Dimension size = unavailablePanel.getPreferredSize();

			if (size.width < 400)
			{
				size.width = 400;
			}
			if (size.height < 100)
			{
				size.height = 100;
			}
			unavailablePanel.setPreferredSize(size);

			add(unavailablePanel);
		} else
		{
			setLayout(new BorderLayout(5, 5));
			add(contentPanel, BorderLayout.CENTER);
			add(bottomPanel, BorderLayout.SOUTH);
		}

		// The overriding setEnabled also switches the list, the button and both checkboxes.
		setEnabled(Messages.canModify(document.target));

		if (Messages.canModify(document.target))
		{
			// Without these listeners, read-only panels never set changed or alter the list.
			applyButton.addActionListener(this);
			ignoreSystemBox.addActionListener(this);
			useDefaultsBox.addActionListener(this);
		}
	}

	public Dimension getPreferredSize()
	{
		// A French layout narrower than 455 is widened to 455, so 400 becomes 455 while 500 is
		// kept; other languages keep the computed size.
		Dimension result = super.getPreferredSize();

		//
		// On the French version, there is insufficient room for
		// these components without special handling.
		//

		if ((result.width < MIN_PREFERRED_WIDTH) && (Messages.getLanguage().equals("fr")))
		{
			result.width = MIN_PREFERRED_WIDTH;
		}

		return result;
	}

	// Enable and disable the panel

	public void setEnabled(boolean setting)
	{
		super.setEnabled(setting);

		processList.setEnabled(setting);

		applyButton.setEnabled(setting);

		ignoreSystemBox.setEnabled(setting);

		useDefaultsBox.setEnabled(setting);
	}

	//
	// ActionListener
	//

	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();

		if (source == applyButton)
		{
			// The main window becomes the owner of the warning dialog shown afterwards.
			Window hostFrame = Messages.getMainFrame();

			ServerSelectorDialog serverSelectorDialog = new ServerSelectorDialog(true);

			serverSelectorDialog.onAction();

			String[] selection = serverSelectorDialog.getSelectedNames();

			// A null selection ends the action with nothing written and no warning shown.
			selectedServers = selection;

			if (selectedServers == null)
			{
				return;
			}

			// Writes the current list and checkboxes to each chosen server before the warning
			// lists those servers.
			document.applyToServers(selection);

			Vector selectionVector = new Vector();

			for (int i = 0; i < selection.length; i++)
			{
				selectionVector.addElement(selection[i]);
			}

			ServerListWarningDialog dialog = new ServerListWarningDialog(selectionVector,
					Messages.getString("PROCESS_RESTRICTIONS_PRIVATE_TAB_NAME"),
					Messages.getString("PROCESS_RESTRICTIONS_REMOVE_WARNING_MULTI"), hostFrame);

			//
			// Show the selected servers together with the warning.
			//

			dialog.showDialog();
		} else if (source == ignoreSystemBox)
		{
			changed = true;
		} else if (source == useDefaultsBox)
		{
			if (useDefaultsBox.isSelected())
			{
				// Ticking adds every default name the server reported and unticking removes them
				// again, so document.getDefaultProcesses must already have been filled by a successful
				// read.
				processList.addItems(document.getDefaultProcesses());
			} else
			{
				processList.removeItems(document.getDefaultProcesses());
			}

			changed = true;
		}
	}

	public void focusProcessList()
	{
		processList.requestFocus();
	}

	public EditableList getProcessList()
	{
		return processList;
	}

	public String[] getSelectedServers()
	{
		return selectedServers;
	}

	public void setUseDefaults(boolean setting)
	{
		useDefaultsBox.setSelected(setting);
	}

	public boolean getUseDefaults()
	{
		// The box's live state is what buildWriteRequest sends, not the value the document last
		// read.
		return useDefaultsBox.isSelected();
	}

	public void setIgnoreSystem(boolean setting)
	{
		ignoreSystemBox.setSelected(setting);
	}

	public boolean getIgnoreSystem()
	{
		return ignoreSystemBox.isSelected();
	}

	// Whether one of the checkboxes has been changed by the user

	public boolean isChanged()
	{
		// Only checkbox actions set this; list edits are tracked by the list's own modified state.
		return changed;
	}
}
