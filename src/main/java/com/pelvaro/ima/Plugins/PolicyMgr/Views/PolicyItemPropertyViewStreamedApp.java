package com.pelvaro.ima.Plugins.PolicyMgr.Views;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Framework.Tools.ResourceLoader;
import com.pelvaro.ima.Ext.Framework.ui.controls.OptionButton;
import com.pelvaro.ima.Ext.Framework.ui.controls.TextLabel;
import com.pelvaro.ima.Ext.Widgets.labels.WrappedLabel;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyResources;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyLayoutConstants;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Property view offering the forced server and forced streamed options.
 */
public class PolicyItemPropertyViewStreamedApp
        extends PolicyItemPropertyView
{
    /**
     * Constructor
     */
    public PolicyItemPropertyViewStreamedApp(final PolicyItemContext context,
            final int viewMode, final String policyItemName, final int policyId, final int registrationID)
    {
        super(
                context,
                policyId,
                policyItemName,
                policyItemName + "_Instructions",
                ViewConstants.DEFAULT_VIEW_STATE,
                viewMode,
                PolicyResources.policyTable.lookup(policyItemName),
                registrationID);

        try
        {
            buildUi();
        }
        catch (final Exception e)
        {
            // A build failure is only printed, and the view is still constructed with whatever UI
            // was built.
            e.printStackTrace();
        }
    }

    /**
     * Called when the policy state changes
     */
    public void stateChanged(final Short state)
    {
        // No change, don't do anything
        if (state.equals(currentState))
        {
            // Re-entering the same state leaves the controls and forceMode untouched.
            return;
        }

        // If we were in the default state, need to save
        // our current setting before changing state
        if (currentState.equals(enabledValue))
        {
            // Capture the radio choice before the state changes, because applyState(true) in a
            // non-default state clears both options and the choice would otherwise be lost. The
            // streamed option maps to 1; anything else maps to 2, including when neither option is
            // selected.
            forceMode = forceStreamedOption.isSelected() ? 1 : 2;
        }

        // Change the state, and update property view
        // for new state
        currentState = state;
        applyState(true);
    }

    /**
     * Load current configuration data into the view
     */
    @Override
    public void loadState()
    {
        // Read the force mode from PolicySettings
        forceMode = getSettings().getForceMode();

        // Call base classes loadState() implementation
        super.loadState();
    }

    /**
     * Save current view configuration data into PolicySettings. Note that we need to
     * be careful not to overwrite settings from other states --- save only the
     * data which pertains to the current state.
     */
    @Override
    public boolean saveState(final boolean validate)
    {
        // Call base classes saveState() implementation
        final boolean saveComplete = super.saveState(validate);

        // If we could save correctly into the state object,
        // save the force mode into PolicySettings
        if (saveComplete)
        {
            getSettings().setForceMode(forceMode);
        }

        // forceMode is written whenever the base save succeeds, whatever the current state.
        return saveComplete;
    }

    /**
     * Make this view active or inactive
     */
    @Override
    public void applyState(final boolean toControls)
    {
        // Call base classes applyState() implementation
        super.applyState(toControls);

        // If we are being made active...
        if (toControls)
        {
            // Update control layouts (for setting fonts and column width)
            refreshLayout();

            // Check to see if we should display the force mode
            if (currentState.equals(enabledValue))
            {
                // In the default state both options are enabled regardless of isEditable, and the
                // selection mirrors forceMode. A forceMode other than 1 or 2, such as 0, leaves
                // both unselected.
                forceServerOption.setEnabled(true);
                forceStreamedOption.setEnabled(true);
                forceServerOption.setSelected(forceMode == 2);
                forceStreamedOption.setSelected(forceMode == 1);
            }
            else
            {
                // In any other state, no force option may show as chosen. With the group,
                // selecting defaultOption deselects both; without it, the two explicit false calls
                // do the clearing.
                forceServerOption.setEnabled(isNewItem());
                forceStreamedOption.setEnabled(isNewItem());
                forceServerOption.setSelected(false);
                forceStreamedOption.setSelected(false);
                defaultOption.setSelected(true);
            }
            endUpdate();
        }
        else
        {
            // Save the settings if state is default
            if (currentState.equals(enabledValue))
            {
                // Read the choice back only in the default state. If neither option is selected,
                // forceMode keeps its earlier value, unlike stateChanged, which falls back to 2.
                if (forceServerOption.isSelected())
                {
                    forceMode = 2;
                }
                else
                {
                    if (forceStreamedOption.isSelected())
                    {
                        forceMode = 1;
                    }
                }
            }
        }
    }

    /**
     * Check the input of this view. If in error, show the appropriate message
     * and throw an exception.
     * 
     * @param bShowError
     *            Should the function display the error to the user
     */
    @Override
    public boolean acceptsInput(final boolean bShowError)
    {
        // Currently, we have no input that need to be validated.
        // If it ever changes, this function should be updated
        // to take care of it.

        return true;
    }

    /**
     * Reset this view to its initial state
     */
    public void reset()
    {
        // Only the control changes here; forceMode follows on the next applyState(false) or
        // stateChanged.
        forceServerOption.activate();
    }

    /**
     * Destroy this view and clean up any resources associated with it
     */
    @Override
    public void cleanup()
    {
        super.cleanup();
        // The wrappers are disposed only when non-null, so repeated dispose calls do nothing
        // further.
        buttonGroup = null;

        if (forceServerOption != null)
        {
            forceServerOption.dispose();
            forceServerOption = null;
        }

        if (forceStreamedOption != null)
        {
            forceStreamedOption.dispose();
            forceStreamedOption = null;
        }

        defaultOption = null;
    }

    /**
     * Build the UI
     * 
     * @throws Exception
     */
    private void buildUi()
            throws Exception
    {
        // Initialize this view
        setLayout(new GridBagLayout());

        this.setPreferredSize(new Dimension(320, 320));

        if (PolicyResources.hasVersionNote())
        {
            final WrappedLabel versionNote = new WrappedLabel();
            versionNote.setText(PolicyResources.getString("Version_Note"));
            final Font font = versionNote.getFont();
            final Font boldFont = font.deriveFont(font.getStyle() | Font.BOLD);
            versionNote.useDefaultFont = false;
            versionNote.setFont(boldFont);
            // The note takes row 0 only when present. Later rows keep fixed indexes either way,
            // because GridBagLayout collapses an empty row.
            add(versionNote, new GridBagConstraints(0, 0, 2, 1, 1, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    PolicyLayoutConstants.INSETS_HEADER, 0, 0));
        }

        // Get the UI strings
        final String forceServer = PolicyResources.getString("Streamed_Applications_ForceServer");
        final String forceStreamed = PolicyResources.getString("Streamed_Applications_ForceStreamed");

        // The label shows the text with the mnemonic marker stripped. The mnemonic is then taken
        // from the unstripped string, so both calls need the raw resource text.
        forceServerOption.setText(MnemonicUtil.stripMnemonic(forceServer));
        forceStreamedOption.setText(MnemonicUtil
                .stripMnemonic(forceStreamed));
        MnemonicUtil.setMnemonic(forceServerOption, forceServer);
        MnemonicUtil.setMnemonic(forceStreamedOption, forceStreamed);

        // Create a text label for showing the instructions
        final String instructions = PolicyResources.getString("Streamed_Applications_Instructions");
        final TextLabel instructionsLabel = new TextLabel(this);
        instructionsLabel.setText(instructions);

        // Add the instructions text
        this.add(instructionsLabel, new GridBagConstraints(0, 1, 2, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                PolicyLayoutConstants.INSETS_HEADER, 0, 0));

        // Add the radio buttons
        this.add(forceServerOption.getComponent(), new GridBagConstraints(0, 2,
                2, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, PolicyLayoutConstants.FIRST_OPTION_INSETS, 0, 0));
        this.add(forceStreamedOption.getComponent(),
                new GridBagConstraints(0, 3, 2, 1, 1, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        PolicyLayoutConstants.INSETS_OPTION, 0, 0));

        // Load the warning icon
        ImageIcon icon;

        final PolicyResources resources = PolicyResources.getInstance();
        final String description = PolicyResources.getString("WarningIcon");
        icon =
                ResourceLoader.loadIcon(resources, "Resources/000_warning_h256_16.gif",
                        description);

        // Create and add a label to hold the icon
        JLabel iconLabel;

        // Icon 1, Text 1
        iconLabel = new JLabel(icon);
        // The icon column has zero x weight, so the note text in column 1 takes the horizontal
        // slack. One icon instance serves both warning rows.
        add(iconLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(25, 12, 0, 5), 0, 0));

        add(new WrappedLabel(PolicyResources.getString("Streamed_Applications_ServerAccessNote")),
                new GridBagConstraints(1, 4, 1, 1, 1, 0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(25, 0, 0, 12), 0, 0));

        // Icon 2, Text 2
        iconLabel = new JLabel(icon);
        add(iconLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 12, 0, 5), 0, 0));

        add(new WrappedLabel(PolicyResources.getString("Streamed_Applications_ServerFilterNote")),
                new GridBagConstraints(1, 5, 1, 1, 1, 0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(15, 0, 0, 12), 0, 0));

        // The glue row has weighty 1 and takes all spare height, keeping the rows above at the
        // top.
        add(Box.createVerticalGlue(), new GridBagConstraints(0, 6, 2, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                PolicyLayoutConstants.INSETS_FILLER, 0, 0));

        // The button group exists only in layout mode 2. defaultOption is grouped but never added
        // to the panel, so selecting it clears both visible options. Outside mode 2 the buttons
        // act on their own, and only the explicit setSelected calls keep them consistent.
        if (getViewMode() == FULL_MODE)
        {
            // Setup the button group to control the state of the buttons
            buttonGroup = new ButtonGroup();
            buttonGroup.add((AbstractButton) forceServerOption.getComponent());
            buttonGroup.add((AbstractButton) forceStreamedOption.getComponent());
            buttonGroup.add(defaultOption);
        }

        // Start with nothing chosen and both options disabled; applyState decides what becomes
        // enabled.
        defaultOption.setSelected(true);
        forceServerOption.setSelected(false);
        forceStreamedOption.setSelected(false);

        forceServerOption.setEnabled(false);
        forceStreamedOption.setEnabled(false);
    }

    /**
     * To String method
     * 
     * @return String representation of the object
     */
    @Override
    public String toString()
    {
        return "PolicyItemPropertyViewStreamedApp";
    }

    private OptionButton forceServerOption = new OptionButton(this, 0);
    private OptionButton forceStreamedOption = new OptionButton(this, 0);
    private JRadioButton defaultOption = new JRadioButton();
    // 1 forces streaming, 2 forces the server
    private int forceMode;
    private ButtonGroup buttonGroup = null;
}
