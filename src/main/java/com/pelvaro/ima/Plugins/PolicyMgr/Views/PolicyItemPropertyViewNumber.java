/*
 * Presents one integer policy setting as an instruction text, a caption label and a spinner
 * limited to 1..99999999. The protected value field is the state shared by the other methods.
 * loadState fills it from PolicySettings, applyState(true) pushes it into the spinner,
 * applyState(false) pulls it back, and saveState writes it once the base save succeeds. While the
 * setting is enabled, any value of zero or less is rejected. acceptsInput reports this by
 * throwing ValidationException, and tabChanging, used for the tabbed panel, reports it by
 * returning false.
 */
package com.pelvaro.ima.Plugins.PolicyMgr.Views;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.TabData;
import com.pelvaro.ima.Ext.Framework.DataTypes.ValidationException;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Framework.events.ViewChangedListener;
import com.pelvaro.ima.Ext.Framework.ui.controls.SpinnerWrapper;
import com.pelvaro.ima.Ext.Framework.ui.controls.TextLabel;
import com.pelvaro.ima.Ext.Widgets.labels.WrappedLabel;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyLayoutConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyResources;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PolicyItemPropertyViewNumber
	extends PolicyItemPropertyView
	implements ViewChangedListener
{

	//
	// ===========================================================================
	//	PUBLIC/PROTECTED MEMBER VARIABLE DEFINITION
	// ===========================================================================
	//

	// The current value of the setting
	protected int							value;

	//
	// ===========================================================================
	//	PRIVATE MEMBER VARIABLE DEFINITION
	// ===========================================================================
	//

	// UI components
	private WrappedLabel					monitorLabel;
	/**
	 * Caption for the spinner; its text comes from the "<policyKey>_Label" resource.
	 */
	private TextLabel						label;
	private SpinnerWrapper					numberField;

	//
	// ===========================================================================
	//
	//	PUBLIC/PROTECTED MEMBER FUNCTION DEFINITION
	//
	// ===========================================================================
	//

	public PolicyItemPropertyViewNumber (PolicyItemContext context, int viewMode, String policyKey, int policyId, int registrationId)
	{
		// The policy key is the key into PolicyResources.policyTable and, below, the prefix of
		// the resource keys for the texts.
		super(context, policyId, policyKey, "", ViewConstants.STATE_DEFAULT, viewMode, PolicyResources.policyTable.lookup(policyKey), registrationId);

		try {

			// For a policy key "X" the keys are "X_Instructions" and "X_Label"; read-only views use
			// "X_Instructions_Monitor" instead of the first.
			buildLayout(policyKey + "_Instructions", policyKey + "_Label");

		}
		catch (Exception e) {

			// A layout failure is only printed, so construction goes on and the view is still
			// marked initialized below.
			e.printStackTrace();
		}

		setInitialized(true);
	}


	private void buildViewSafely (String instructionsKey, String labelKey, int viewMode)
	{

		try {

			buildLayout (instructionsKey, labelKey);
		}
		catch (Exception e) {

			e.printStackTrace();
		}

		setInitialized(true);
	}


	public void applyState (boolean toControls)
	{
		super.applyState(toControls);
		// Entering edit mode copies the cached value into the spinner, and leaving it copies the
		// spinner back. Validation and saving read value, so edit mode must be left before they
		// run.
		if (toControls)  {
	
			// The programmatic spinner write is framed by beginUpdate/endUpdate, the same pairing
			// buildLayout closes with endUpdate.
			beginUpdate();
			numberField.setValue(value);
			endUpdate();
		}
		else {
	
			value = numberField.getValue();
		}
	}

	public boolean acceptsInput (boolean moveToField) throws ValidationException
	{
		// Only an enabled setting is checked; in any other state even 0, the int default before
		// loadState, passes.
		if (currentState.equals(ViewConstants.STATE_ENABLED)) {

			if (value <= 0) {

				// With moveToField false no dialog appears and the thrown exception is the only
				// report.
				if (moveToField) {

					String errorMessage = PolicyResources.getInstance().getString("Error_Number_Required");
					String errorTitle = PolicyResources.getInstance().getString("Title_Number_Required");
					MessageBox.getInstance().showMessage(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
					focusField();
				}
				throw new ValidationException();
			}

		}
		return true;
	}

	public void focusField() 
	{
		numberField.focus();
	}

	public void cleanup() 
	{
		super.cleanup();		

		if (monitorLabel != null) {
			
			monitorLabel = null;
		}

		if (label != null) {
			
			// The label's link to the spinner component is cleared before the spinner itself is
			// disposed.
			label.setLabelFor(null);
			label = null;
		}

		if (numberField != null) {

			numberField.dispose();
			numberField = null;
		}
	}

	//
	// ===========================================================================
	//
	//	PRIVATE MEMBER FUNCTION DEFINITION
	//
	// ===========================================================================
	//

	private void buildLayout (String instructionsKey, String labelKey)
		throws Exception
	{
		// Build the panel
		setLayout(new GridBagLayout());
		setPreferredSize(new Dimension(320, 320));

		// Whether the bold note appears depends on the inherited version; it spans both columns of
		// row 0.
		if (PolicyResources.showVersionNote(version)) {

			WrappedLabel versionLabel = new WrappedLabel();
			versionLabel.setText(PolicyResources.getInstance().getString("Version_Note"));
			Font font = versionLabel.getFont();
			font = font.deriveFont(font.getStyle() | Font.BOLD);
			versionLabel.useDefaultFont = false;
			versionLabel.setFont(font);

			add(versionLabel, new GridBagConstraints (0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, PolicyLayoutConstants.INSETS_HEADER, 0, 0));
		}

		// Editable views show the plain instructions, while read-only views show the "_Monitor"
		// variant of the same key.
		if (isFullMode()) {

			monitorLabel = new WrappedLabel(PolicyResources.getInstance().getString(instructionsKey));
		}
		else {

			monitorLabel = new WrappedLabel(PolicyResources.getInstance().getString(instructionsKey + "_Monitor"));
		}

		String labelText = PolicyResources.getInstance().getString(labelKey);

		label = new TextLabel(this);
		// The label shows the text without its mnemonic marker; the mnemonic is bound only when
		// the view is editable.
		label.setText(MnemonicUtil.stripMnemonic(labelText));
		if (isFullMode()) {

			MnemonicUtil.setMnemonic(label, labelText);
		}

		numberField = new SpinnerWrapper (0, 7, this);
		// The spinner accepts 1 through 99999999, so 0 can reach value only if it was never loaded
		// from the spinner.
		numberField.setMinimum(1);
		numberField.setMaximum(99999999);
		label.setLabelFor(numberField.getComponent());
		numberField.finishSetup();

		add(monitorLabel, new GridBagConstraints (0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, PolicyLayoutConstants.INSETS_HEADER, 0, 0));
		add(label, new GridBagConstraints (0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, PolicyLayoutConstants.LABEL_INSETS, 0, 0));
		// In layout mode 2 the spinner sits on its own indented row 3 and the mnemonic is bound
		// again, even for read-only views. Otherwise the spinner sits at column 1 beside the label
		// on row 2.
		if (getViewMode() == FULL_MODE) {

			add(numberField.getComponent(), new GridBagConstraints (0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, PolicyLayoutConstants.INSETS_INDENTED_CONTROL, 0, 0));
			MnemonicUtil.setMnemonic(label, labelText);
			label.refresh();
		}
		else
			add(numberField.getComponent(), new GridBagConstraints (1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, PolicyLayoutConstants.FIELD_INSETS, 0, 0));

		// The empty panel on row 4 has weighty 1.0, so it takes the spare height and keeps the
		// rows above at the top.
		add(new JPanel(), new GridBagConstraints (0, 4, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, PolicyLayoutConstants.FIELD_INSETS, 0, 0));

		endUpdate();

	}

	public String toString()
	{
		return "PolicyItemPropertyViewNumber: " + policyKey;
	}

	public void loadState()
	{
		// value is fetched before super.loadState runs, so it is already current during the base
		// load.
		value = getSettings().getNumber(policyId);
		super.loadState();
	}

	public boolean saveState(boolean validate)
	{
		// The number is stored only if the base save, given the same validate flag, reports
		// success.
		boolean success = super.saveState(validate);
		if (success)
			getSettings().setNumber(policyId, value);
		return success;
	}

	//
	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Default overrides to deal with tabbed panel
	//
	


	////////////////////////////////////////////////////////////////
	public boolean tabChanging(String tabTitle, TabData tabImpl)
	{
		// This also calls super.applyState(false), so validating a field takes the view out of
		// edit mode.
		applyState(false); // Get value from spinner control

		// This applies the same rule as acceptsInput but reads the state through getContext().
		// It always shows the dialog and focuses the field, and it returns false rather than
		// throwing.
		if (getContext().getState().equals(ViewConstants.STATE_ENABLED) && value <= 0) {

			String errorMessage = PolicyResources.getInstance().getString("Error_Number_Required");
			String errorTitle = PolicyResources.getInstance().getString("Title_Number_Required");

			MessageBox.getInstance().showMessage(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);

			focusField();
			return false;
		}
		return true;
	}


	////////////////////////////////////////////////////////////////
	// TabListener interface
	public void tabCreated(String tabTitle, TabData tab)
	{}

	/**
	 * The tab lifecycle callbacks do nothing.
	 */
	public void tabActivated(String tabTitle, TabData tab)
	{}

	public void tabDeactivated(String tabTitle, TabData tab)
	{}


}
