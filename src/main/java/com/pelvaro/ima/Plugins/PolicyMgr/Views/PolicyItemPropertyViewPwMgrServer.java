/*
 * Edits the PolicySettings password manager server name as free text in one text field. serverName
 * is the shared state: loadState reads it, applyState(true) shows it, applyState(false) reads it
 * back, and saveState stores it after a successful base save. Any text is accepted, including
 * empty, because acceptsInput always returns true and focusField does nothing. The layout is a
 * single column with an optional bold version note, a fixed info text, a caption label, the text
 * field and a bottom filler.
 */
package com.pelvaro.ima.Plugins.PolicyMgr.Views;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ValidationException;
import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Framework.ui.controls.TextFieldWrapper;
import com.pelvaro.ima.Ext.Framework.ui.controls.TextLabel;
import com.pelvaro.ima.Ext.Widgets.labels.WrappedLabel;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyLayoutConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyResources;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class PolicyItemPropertyViewPwMgrServer
	extends PolicyItemPropertyView
{

	//
	// ===========================================================================
	//	PRIVATE MEMBER VARIABLE DEFINITION
	// ===========================================================================
	//

	// The current server name
	private String							serverName;

	// UI components
	private TextLabel						label;
	private TextFieldWrapper				serverNameField;

	//
	// ===========================================================================
	//
	//	PUBLIC/PROTECTED MEMBER FUNCTION DEFINITION
	//
	// ===========================================================================
	//

	public PolicyItemPropertyViewPwMgrServer (PolicyItemContext context, int viewMode, String policyKey, int policyId, int registrationId)
	{
		// Unlike the number view, the policy key here serves only as the policyTable key; all
		// displayed texts come from fixed resource keys.
		super(context, policyId, policyKey, "", ViewConstants.STATE_DEFAULT, viewMode, PolicyResources.policyTable.lookup(policyKey), registrationId);

		try {

			buildLayout();
		}
		catch (Exception e) {

			// A layout failure is printed and construction continues, so the view is still marked
			// initialized.
			e.printStackTrace();
		}

		setInitialized(true);
	}

	public void loadState()
	{
		// The server name is fetched before super.loadState, matching the number view's order.
		serverName = getSettings().getPasswordManagerServer();
		super.loadState();
	}

	public boolean saveState(boolean validate)
	{
		boolean success = super.saveState(validate);
		if (success)
			getSettings().setPasswordManagerServer(serverName);
		return success;
	}

	public void applyState (boolean toControls)
	{
		super.applyState(toControls);
		// Entering edit mode fills the field from serverName, and leaving it copies the field text
		// back for saveState.
		if (toControls) { 
	
			beginUpdate();

			serverNameField.setText(serverName);

			endUpdate();
		}
		else
			serverName = serverNameField.getText();
	}

	public boolean acceptsInput (boolean moveToField) throws ValidationException
	{
		// No check is made, so a blank server name passes and is saved as entered.
		return true;
	}

	public void focusField() 
	{
	}

	public void cleanup() 
	{
		super.cleanup();		

		if (label != null) {
			
			// The label's link to the text field is cleared before the field is disposed.
			label.setLabelFor(null);
			label = null;
		}

		if (serverNameField != null) {

			serverNameField.dispose();
			serverNameField = null;
		}
	}

	//
	// ===========================================================================
	//
	//	PRIVATE MEMBER FUNCTION DEFINITION
	//
	// ===========================================================================
	//

	private void buildLayout ()
		throws Exception
	{
		// Build the panel
		setLayout(new GridBagLayout());
		setPreferredSize(new Dimension(320, 320));

		// This note follows hasVersionNote() rather than the version-based check used by the
		// number view.
		if (PolicyResources.hasVersionNote()) {

			WrappedLabel versionLabel = new WrappedLabel();
			versionLabel.setText(PolicyResources.getInstance().getString("Version_Note"));

			Font font = versionLabel.getFont();
			font = font.deriveFont(font.getStyle() | Font.BOLD);
			versionLabel.useDefaultFont = false;
			versionLabel.setFont(font);

			// The layout has one column, so every row uses gridwidth 1.
			add(versionLabel, new GridBagConstraints (0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_HEADER, 0, 0));
		}

		String text = PolicyResources.getInstance().getString("Password_Manager_Server_Info");
		WrappedLabel serverInfoLabel = new WrappedLabel();
		serverInfoLabel.setText(text);

		add(serverInfoLabel, new GridBagConstraints (0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, PolicyLayoutConstants.INSETS_HEADER, 0, 0));

		String labelText = PolicyResources.getInstance().getString("Password_Manager_Server_Name");

		label = new TextLabel(this);
		label.setText(MnemonicUtil.stripMnemonic(labelText));

		serverNameField = new TextFieldWrapper(this);
		label.setLabelFor(serverNameField.getComponent());
		add(label, new GridBagConstraints (0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, PolicyLayoutConstants.LABEL_INSETS, 0, 0));
		add(serverNameField.getComponent(), new GridBagConstraints (0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_INDENTED_CONTROL, 0, 0));

		// Read-only views keep the stripped caption with no mnemonic; editable ones refresh the
		// label and then bind it.
		if (isFullMode()) {

			label.refresh();
			MnemonicUtil.setMnemonic(label, labelText);
		}

		// The filler on row 4 absorbs the extra height so the form stays at the top.
		add(new JPanel(), new GridBagConstraints (0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, PolicyLayoutConstants.FIELD_INSETS, 0, 0));

		// validate() lays out the newly added children before endUpdate closes the build.
		validate();
		endUpdate();

	}

	public String toString()
	{
		// Unlike the number views, this string does not include the setting name.
		return "PolicyItemPropertyViewPwMgrServer";
	}
}
