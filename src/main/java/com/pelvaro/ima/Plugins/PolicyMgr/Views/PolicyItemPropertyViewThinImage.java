/*
 * Edits a policy item's thin image compression settings: a base compression level with an optional
 * time limit and, when PolicyResources.hasProgressive() is true, a progressive level with its own
 * limit plus a heavyweight flag. loadState copies values from PolicySettings into int and boolean
 * fields, and applyState(true) copies them into the Swing controls. applyState(false) reads the
 * controls back into the fields, and saveState writes the fields to PolicySettings. updateEnabled
 * enables controls from the context state and the current combo and check selections. In full
 * mode, combo and checkbox listeners re-run updateEnabled and updateProgressiveOptions, which
 * trims the progressive choices to those allowed for the chosen compression level; the updating
 * flag stops these handlers from re-entering while the list is rebuilt.
 */
package com.pelvaro.ima.Plugins.PolicyMgr.Views;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.TabData;
import com.pelvaro.ima.Ext.Framework.DataTypes.ValidationException;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Framework.ui.controls.CheckWrapper;
import com.pelvaro.ima.Ext.Framework.ui.controls.ComboWrapper;
import com.pelvaro.ima.Ext.Framework.ui.controls.SpinnerWrapper;
import com.pelvaro.ima.Ext.Framework.ui.controls.TextLabel;
import com.pelvaro.ima.Ext.Framework.events.ViewChangedListener;
import com.pelvaro.ima.Ext.Widgets.labels.WrappedLabel;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyResources;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyLayoutConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.policydata.PolicySettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Policy Item Property View for Thin Image Compression. Allows configuration of
 * the compression level, progressive compression and their thresholds.
 */
public class PolicyItemPropertyViewThinImage
        extends PolicyItemPropertyView
        implements ActionListener,
        ViewChangedListener, ItemListener
{
    /**
     * Constructor
     */
    public PolicyItemPropertyViewThinImage(final PolicyItemContext context,
            final int viewMode, final String policyItemName, final int policyId, final int registrationID)
    {
        // Call the base constructor for this view
        super(
                context,
                policyId,
                policyItemName,
                "",
                ViewConstants.DEFAULT_VIEW_STATE,
                viewMode,
                PolicyResources.policyTable.lookup(policyItemName),
                registrationID);

        // Build the UI
        try
        {
            // Every control field is created inside buildUi rather than where it is declared, so
            // each one stays null until buildUi reaches it.
            buildUi();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        // Runs even when buildUi threw, because the exception is caught and only printed above.
        setInitialized(true);
    }

    /**
     * Load current configuration data into the view
     */
    @Override
    public void loadState()
    {
        // Settings are copied into fields only; the controls take these values later, when
        // applyState(true) runs.
        final PolicySettings data = getSettings();

        compressionLevel = data.getCompressionLevel();
        thresholdEnabled = data.isThresholdEnabled();
        // Settings hold milliseconds and the spinner shows whole seconds. Integer division drops
        // the remainder, so 2500 ms loads as 2 and is saved back as 2000.
        limitValue = data.getLimitMillis() / 1000;

        progressiveLevel = data.getProgressiveLevel();
        // A progressive level of 7 is resolved from the compression level
        if (progressiveLevel == 7)
        {
            // A stored 7 becomes 5 minus the compression level: compression 1 (low) gives 4
            // (high), and compression 3 (high) gives 2 (ultra high). A compression level outside 0
            // to 3 leaves 7 in place, which applyState(true) then shows as ultra high.
            switch (compressionLevel)
            {
            case 0:
                progressiveLevel = 5;
                break;

            case 1:
                progressiveLevel = 4;
                break;

            case 2:
                progressiveLevel = 3;
                break;

            case 3:
                progressiveLevel = 2;
                break;

            default:
                break;
            }
        }
        progressiveThresholdEnabled = data.isProgressiveThresholdEnabled();
        // Same millisecond to whole-second conversion as limitValue above.
        progressiveLimitValue = data.getProgressiveLimitMillis() / 1000;
        heavyweightEnabled = data.isHeavyweightEnabled();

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
        // save the thin image data into PolicySettings
        if (saveComplete && currentState.equals(ViewConstants.STATE_ENABLED))
        {
            // Nothing is written when the base save fails or the view is not in the enabled state,
            // so values stored for other states are left as they were.
            final PolicySettings data = getSettings();

            data.setCompressionLevel(compressionLevel);
            data.setThresholdEnabled(thresholdEnabled);
            // Seconds go back to milliseconds. The spinner maximum of 2147483 keeps this within
            // int range, since 2147483 * 1000 = 2147483000, which is below 2147483647.
            data.setLimitMillis(limitValue * 1000);

            data.setProgressiveLevel(progressiveLevel);
            data.setProgressiveThresholdEnabled(progressiveThresholdEnabled);
            // Same conversion, with the same bound set on the progressive spinner.
            data.setProgressiveLimitMillis(progressiveLimitValue * 1000);
            data.setHeavyweightEnabled(heavyweightEnabled);
        }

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

            // The controls are filled from the fields, not from PolicySettings, so edits that
            // applyState(false) copied back survive the view being switched off and on again.
            thresholdCheck.setSelected(thresholdEnabled);
            limitSpinner.setValue(limitValue);

            // Visibility changes only for a new item. The compression controls are hidden at level
            // 0 (none), and the limit row also needs the threshold flag. For example, level 2 with
            // the threshold off shows the combo and the check but hides the limit label and
            // spinner.
            final boolean showControls = (compressionLevel != 0);
            if (isNewItem())
            {
                compressionCombo.setVisible(showControls);
                compressionLabel.setVisible(showControls);
                thresholdCheck.getLabelComponent().setVisible(showControls);
                thresholdCheck.getExtraComponent().setVisible(showControls);
                limitLabel.setVisible(showControls && thresholdEnabled);
                limitSpinner.setVisible(showControls && thresholdEnabled);
            }

            // Level 3, and any value outside 0 to 2, selects the high label.
            switch (compressionLevel)
            {
            case 0:
                compressionCombo.setSelectedItem(noneLabel);
                break;
            case 1:
                compressionCombo.setSelectedItem(lowLabel);
                break;
            case 2:
                compressionCombo.setSelectedItem(moderateLabel);
                break;
            default:
                compressionCombo.setSelectedItem(highLabel);
                break;
            }

            // The progressive controls are only built when hasProgressive() is true, so every use
            // of them is guarded by the same test.
            if (PolicyResources.hasProgressive())
            {
                progressiveThresholdCheck.setSelected(progressiveThresholdEnabled);
                progressiveLimitSpinner.setValue(progressiveLimitValue);

                // Same visibility rule as the compression group, keyed on progressive level 0
                // (none) and the progressive threshold flag.
                final boolean showProgressiveControls = (progressiveLevel != 0);

                if (isNewItem())
                {
                    progressiveCombo.setVisible(showProgressiveControls);
                    progressiveLabel.setVisible(showProgressiveControls);
                    progressiveThresholdCheck.getLabelComponent().setVisible(showProgressiveControls);
                    progressiveThresholdCheck.getExtraComponent().setVisible(showProgressiveControls);
                    progressiveLimitLabel.setVisible(showProgressiveControls && progressiveThresholdEnabled);
                    progressiveLimitSpinner.setVisible(showProgressiveControls && progressiveThresholdEnabled);
                }

                // Progressive numbers run opposite to their labels, with 6 as low and 3 as very
                // high. Level 2, an unresolved 7 and any other unlisted value all select ultra
                // high.
                switch (progressiveLevel)
                {
                case 0:
                    progressiveCombo.setSelectedItem(progressiveNoneLabel);
                    break;
                case 3:
                    progressiveCombo.setSelectedItem(progressiveVeryHighLabel);
                    break;
                case 4:
                    progressiveCombo.setSelectedItem(progressiveHighLabel);
                    break;
                case 5:
                    progressiveCombo.setSelectedItem(progressiveModerateLabel);
                    break;
                case 6:
                    progressiveCombo.setSelectedItem(progressiveLowLabel);
                    break;
                default:
                    progressiveCombo.setSelectedItem(progressiveUltraHighLabel);
                    break;
                }

                heavyweightCheck.setSelected(heavyweightEnabled);
            }

            // updateEnabled reads the combo and check selections set just above, so it has to run
            // after them.
            updateEnabled();

            endUpdate();
        }
        else
        {
            // Get the values back from the controls (save them)
            if (compressionCombo.getSelectedItem().equals(noneLabel))
            {
                // Selections are matched by their resource label text. If two label strings were
                // equal, the first matching branch would win; anything that is not none, low or
                // moderate becomes 3.
                compressionLevel = 0;
            }
            else if (compressionCombo.getSelectedItem().equals(lowLabel))
            {
                compressionLevel = 1;
            }
            else if (compressionCombo.getSelectedItem().equals(moderateLabel))
            {
                compressionLevel = 2;
            }
            else
            {
                // High
                compressionLevel = 3;
            }

            // These are read even when the controls are disabled or hidden, so a threshold turned
            // off by choosing none keeps its last values.
            thresholdEnabled = thresholdCheck.isChecked();
            limitValue = limitSpinner.getValue();

            if (PolicyResources.hasProgressive())
            {
                // Reverse of the mapping in applyState(true). Ultra high always comes back as 2,
                // so a 7 loaded from settings is saved as 2 once the view has been applied.
                if (progressiveCombo.getSelectedItem().equals(progressiveNoneLabel))
                {
                    progressiveLevel = 0;
                }
                else if (progressiveCombo.getSelectedItem().equals(progressiveLowLabel))
                {
                    progressiveLevel = 6;
                }
                else if (progressiveCombo.getSelectedItem().equals(progressiveModerateLabel))
                {
                    progressiveLevel = 5;
                }
                else if (progressiveCombo.getSelectedItem().equals(progressiveHighLabel))
                {
                    progressiveLevel = 4;
                }
                else if (progressiveCombo.getSelectedItem().equals(progressiveVeryHighLabel))
                {
                    progressiveLevel = 3;
                }
                else
                // Ultra High
                {
                    progressiveLevel = 2;
                }

                progressiveThresholdEnabled = progressiveThresholdCheck.isChecked();
                progressiveLimitValue = progressiveLimitSpinner.getValue();
                // The heavyweight flag is only read back when the progressive controls exist;
                // otherwise the loaded value is kept.
                heavyweightEnabled = heavyweightCheck.isChecked();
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
        // Never returns false. An invalid view throws ValidationException instead, after
        // checkRequiredNumbers has shown the message when bShowError is set.
        if (checkRequiredNumbers(bShowError))
        {
            return true;
        }
        else
        {
            throw new ValidationException();
        }
    }

    /**
     * Requires a positive limit wherever a threshold is on for a compression or progressive level
     * other than none. Returns false on the first violation and, when asked, shows an error and
     * moves focus to that spinner.
     */
    private boolean checkRequiredNumbers(final boolean bShowError)
    {
        // Only the enabled state holds values that need checking
        if (!getContext().getState().equals(ViewConstants.STATE_ENABLED))
        {
            // The state is taken from the context here, while saveState tests currentState.
            return true;
        }

        SpinnerWrapper invalidControl = null;

        // The flags and limits come from the fields, but the combo selection is read live. For
        // example, compression low with the threshold on and a limit of 0 flags limitSpinner. The
        // progressive test only runs when this one passes, so at most one spinner is reported.
        if (!compressionCombo.getSelectedItem().equals(noneLabel) && thresholdEnabled && (limitValue <= 0))
        {
            invalidControl = limitSpinner;
        }
        else if (PolicyResources.hasProgressive())
        {
            if (!progressiveCombo.getSelectedItem().equals(progressiveNoneLabel) && progressiveThresholdEnabled
                    && (progressiveLimitValue <= 0))
            {
                invalidControl = progressiveLimitSpinner;
            }
        }

        if (invalidControl != null)
        {
            if (bShowError)
            {
                // Get the error message
                final String message = PolicyResources.getString("Error_Number_Required_ThinImage");
                final String title = PolicyResources.getString("Title_Number_Required");
                MessageBox.getInstance().showMessage(this, message, title, JOptionPane.ERROR_MESSAGE);
                // Focus moves only when the message is shown; a silent check just returns false.
                invalidControl.focus();
            }

            return false;
        }

        return true;
    }

    /**
     * Reset this view to its initial state
     */
    public void reset()
    {
    }

    /**
     * Destroy this view and clean up any resources associated with it
     */
    @Override
    public void cleanup()
    {
        // The base cleanup runs first, then the wrappers below are disposed and their fields
        // cleared.
        super.cleanup();

        // Release the component wrappers
        if (compressionCombo != null)
        {
            compressionCombo.dispose();
            compressionCombo = null;
        }

        if (limitSpinner != null)
        {
            limitSpinner.dispose();
            limitSpinner = null;
        }

        // These wrappers only exist under hasProgressive(), so they are released under the same
        // test.
        if (PolicyResources.hasProgressive())
        {
            if (progressiveCombo != null)
            {
                progressiveCombo.dispose();
                progressiveCombo = null;
            }

            if (progressiveLimitSpinner != null)
            {
                progressiveLimitSpinner.dispose();
                progressiveLimitSpinner = null;
            }

            if (heavyweightCheck != null)
            {
                heavyweightCheck.dispose();
                heavyweightCheck = null;
            }
        }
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

        // Grid rows from top to bottom: 0 version note, 1 instructions, 2 to 5 the compression
        // label, combo, threshold check and limit row, 6 to 10 the progressive group, and 11 a
        // filler that takes the spare height.
        this.setPreferredSize(new Dimension(500, 320));

        // The note is shown for premium resources, or when a version note exists and progressive
        // compression is offered.
        final boolean showNote =
                PolicyResources.isPremium() ||
                (PolicyResources.hasVersionNote() && PolicyResources.hasProgressive());
        if (showNote)
        {
            final WrappedLabel versionNote = new WrappedLabel();
            versionNote.setText(PolicyResources.getString("Version_Note"));
            final Font f = versionNote.getFont();
            final Font boldFont = f.deriveFont(f.getStyle() | Font.BOLD);
            versionNote.useDefaultFont = false;
            versionNote.setFont(boldFont);
            add(versionNote, new GridBagConstraints(0, 0, 2, 1, 1, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    PolicyLayoutConstants.INSETS_HEADER, 0, 0));
        }

        // Get the UI strings
        String instructions;
        // Full mode and other modes get different instruction text.
        if (isFullMode())
        {
            instructions = PolicyResources.getString("ThinImage_Instructions");
        }
        else
        {
            instructions = PolicyResources.getString("ThinImage_Instructions_Monitor");
        }
        // Create a text label for showing the instructions
        final WrappedLabel instructionsLabel = new WrappedLabel(instructions);

        // Add the instructions text
        this.add(instructionsLabel, new GridBagConstraints(0, 1, 2, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                PolicyLayoutConstants.INSETS_HEADER, 0, 0));

        final String compression = PolicyResources.getString("ThinImage_Compression");
        compressionLabel = new TextLabel(this);
        compressionLabel.setText(MnemonicUtil.stripMnemonic(compression));

        Insets compressionInsets;
        // Outside full mode no mnemonic is set, and the label is indented 24 pixels instead of 15.
        if (isFullMode())
        {
            MnemonicUtil.setMnemonic(compressionLabel, compression);
            compressionInsets = new Insets(6, 15, 0, 12);
        }
        else
        {
            compressionInsets = new Insets(6, 24, 0, 12);
        }

        this.add(compressionLabel, new GridBagConstraints(0, 2, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                compressionInsets, 0, 0));

        compressionCombo = new ComboWrapper(this);
        compressionLabel.setLabelFor(compressionCombo.getComponent());

        noneLabel = PolicyResources.getString("ThinImage_None");
        lowLabel = PolicyResources.getString("ThinImage_Low");
        moderateLabel = PolicyResources.getString("ThinImage_Moderate");
        highLabel = PolicyResources.getString("ThinImage_High");
        compressionCombo.addItem(noneLabel);
        compressionCombo.addItem(lowLabel);
        compressionCombo.addItem(moderateLabel);
        compressionCombo.addItem(highLabel);

        // Listeners are only attached in full mode. In other modes, changing a selection neither
        // re-runs updateEnabled nor rebuilds the progressive list.
        if (isFullMode())
        {
            ((JComboBox) compressionCombo.getComponent()).addItemListener(this);
        }

        this.add(compressionCombo.getComponent(), new GridBagConstraints(0, 3,
                2, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(3, 15, 0, 12), 0, 0));

        final String threshold = PolicyResources.getString("ThinImage_Threshold");
        thresholdCheck = new CheckWrapper(this, 0);
        thresholdCheck.setText(MnemonicUtil.stripMnemonic(threshold));

        if (isFullMode())
        {
            MnemonicUtil.setMnemonic(thresholdCheck, threshold);
            ((JCheckBox) thresholdCheck.getComponent()).addActionListener(this);
        }

        this.add(thresholdCheck.getComponent(), new GridBagConstraints(0, 4, 2,
                1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 23, 0, 12), 0, 0));

        final String limit = PolicyResources.getString("ThinImage_Limit");
        limitLabel = new TextLabel(this);
        limitLabel.setText(MnemonicUtil.stripMnemonic(limit));

        if (isFullMode())
        {
            MnemonicUtil.setMnemonic(limitLabel, limit);
        }

        limitSpinner = new SpinnerWrapper(0, 7, this);
        limitLabel.setLabelFor(limitSpinner.getComponent());

        limitSpinner.getComponent().setMinimumSize(limitSpinner.getComponent()
                .getPreferredSize());

        // The minimum is 1 second. The maximum of 2147483 is 2147483647 / 1000 rounded down, the
        // largest whole number of seconds whose millisecond value fits in an int.
        limitSpinner.setMinimum(1);
        limitSpinner.setMaximum(2147483);
        limitSpinner.finishSetup();

        this.add(limitLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 43, 0, 0), 0, 0));
        this.add(limitSpinner.getComponent(), new GridBagConstraints(1, 5, 1,
                1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 10, 0, 12), 0, 0));

        // Rows 6 to 10 exist only when progressive compression is offered; the filler row below
        // keeps its index either way.
        if (PolicyResources.hasProgressive())
        {
            // now we have the progressive stuff...
            final String progressive = PolicyResources.getString("ThinImage_ProgressiveCompression");
            progressiveLabel = new TextLabel(this);
            progressiveLabel.setText(MnemonicUtil.stripMnemonic(progressive));

            Insets progressiveInsets;
            if (isFullMode())
            {
                MnemonicUtil.setMnemonic(progressiveLabel, progressive);
                progressiveInsets = new Insets(12, 15, 0, 12);
            }
            else
            {
                progressiveInsets = new Insets(12, 24, 0, 12);
            }

            this.add(progressiveLabel, new GridBagConstraints(0, 6, 2, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    progressiveInsets, 0, 0));

            progressiveCombo = new ComboWrapper(this);
            progressiveLabel.setLabelFor(progressiveCombo.getComponent());

            progressiveNoneLabel = PolicyResources.getString("ThinImage_ProgressiveNone");
            progressiveLowLabel = PolicyResources.getString("ThinImage_ProgressiveLow");
            progressiveModerateLabel = PolicyResources.getString("ThinImage_ProgressiveModerate");
            progressiveHighLabel = PolicyResources.getString("ThinImage_ProgressiveHigh");
            progressiveVeryHighLabel = PolicyResources.getString("ThinImage_ProgressiveVeryHigh");
            progressiveUltraHighLabel = PolicyResources.getString("ThinImage_ProgressiveUltraHigh");

            // All six choices are added here; updateProgressiveOptions trims them later, once the
            // compression selection changes.
            progressiveCombo.addItem(progressiveNoneLabel);
            progressiveCombo.addItem(progressiveLowLabel);
            progressiveCombo.addItem(progressiveModerateLabel);
            progressiveCombo.addItem(progressiveHighLabel);
            progressiveCombo.addItem(progressiveVeryHighLabel);
            progressiveCombo.addItem(progressiveUltraHighLabel);

            if (isFullMode())
            {
                ((JComboBox) progressiveCombo.getComponent()).addItemListener(this);
            }

            this.add(progressiveCombo.getComponent(),
                    new GridBagConstraints(0, 7, 2, 1, 1, 0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(3, 15, 0, 12), 0, 0));

            final String progressiveThreshold = PolicyResources.getString("ThinImage_ProgressiveThreshold");
            progressiveThresholdCheck = new CheckWrapper(this, 0);
            progressiveThresholdCheck.setText(MnemonicUtil
                    .stripMnemonic(progressiveThreshold));

            if (isFullMode())
            {
                MnemonicUtil.setMnemonic(progressiveThresholdCheck,
                        progressiveThreshold);
                ((JCheckBox) progressiveThresholdCheck.getComponent())
                .addActionListener(this);
            }

            this.add(progressiveThresholdCheck.getComponent(),
                    new GridBagConstraints(0, 8, 2, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(6, 23, 0, 12), 0, 0));

            final String progressiveLimit = PolicyResources.getString("ThinImage_ProgressiveLimit");
            progressiveLimitLabel = new TextLabel(this);
            progressiveLimitLabel
            .setText(MnemonicUtil
                    .stripMnemonic(progressiveLimit));
            if (isFullMode())
            {
                MnemonicUtil.setMnemonic(progressiveLimitLabel,
                        progressiveLimit);
            }

            progressiveLimitSpinner =
                    new SpinnerWrapper(0, 7, this);
            progressiveLimitLabel.setLabelFor(progressiveLimitSpinner
                    .getComponent());

            progressiveLimitSpinner.getComponent().setMinimumSize(
                    progressiveLimitSpinner.getComponent().getPreferredSize());

            // Same bounds as limitSpinner, for the same int range reason.
            progressiveLimitSpinner.setMinimum(1);
            progressiveLimitSpinner.setMaximum(2147483);
            progressiveLimitSpinner.finishSetup();

            this.add(progressiveLimitLabel, new GridBagConstraints(0, 9, 1, 1,
                    0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(6, 43, 0, 0), 0, 0));
            this.add(progressiveLimitSpinner.getComponent(),
                    new GridBagConstraints(1, 9, 1, 1, 0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                            new Insets(6, 10, 0, 12), 0, 0));

            // The heavyweight check gets no listener; its value is only read back in
            // applyState(false).
            final String heavyweight = PolicyResources.getString("ThinImage_Heavyweight");
            heavyweightCheck = new CheckWrapper(this, 0);
            heavyweightCheck.setText(MnemonicUtil.stripMnemonic(heavyweight));

            if (isFullMode())
            {
                MnemonicUtil.setMnemonic(heavyweightCheck, heavyweight);
            }

            this.add(heavyweightCheck.getComponent(), new GridBagConstraints(0,
                    10, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
        }

        // Create an empty JPanel to take up all extra space at the bottom
        this.add(new JPanel(), new GridBagConstraints(0, 11, 2, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                PolicyLayoutConstants.INSETS_FILLER, 0, 0));

        // Have this view validate itself
        validate();

        // updateEnabled reads the context state and the controls built above, so it can only run
        // once every control exists.
        updateEnabled();

        endUpdate();
    }

    /**
     * Updates the enabled state of all controls
     * 
     */
    public void updateEnabled()
    {
        // Enabling cascades: the combo needs the enabled state, the threshold check also needs a
        // level other than none, and the spinner also needs the check ticked.
        final boolean isEnabledState = getContext().getState().equals(ViewConstants.STATE_ENABLED);

        compressionLabel.setEnabled(isEnabledState);
        compressionCombo.setEnabled(isEnabledState);

        // Example: in the enabled state with compression none, the threshold check and limit label
        // are disabled. Choosing low enables them, and the spinner follows only once the check is
        // ticked.
        final boolean limitEnabled =
                isEnabledState && !compressionCombo.getSelectedItem().equals(noneLabel);
        limitLabel.setEnabled(limitEnabled);
        thresholdCheck.setEnabled(limitEnabled);

        final boolean spinnerEnabled = limitEnabled && thresholdCheck.isChecked();
        limitSpinner.setEnabled(spinnerEnabled);

        if (PolicyResources.hasProgressive())
        {
            progressiveLabel.setEnabled(isEnabledState);
            progressiveCombo.setEnabled(isEnabledState);
            final boolean progressiveLimitEnabled =
                    isEnabledState &&
                    !progressiveCombo.getSelectedItem().equals(progressiveNoneLabel);
            progressiveLimitLabel.setEnabled(progressiveLimitEnabled);
            progressiveThresholdCheck.setEnabled(progressiveLimitEnabled);

            final boolean progressiveSpinnerEnabled =
                    progressiveLimitEnabled && progressiveThresholdCheck.isChecked();
            progressiveLimitSpinner.setEnabled(progressiveSpinnerEnabled);
            // Heavyweight depends only on the state, not on the progressive level.
            heavyweightCheck.setEnabled(isEnabledState);
        }
    }

    @Override
    public void refreshState()
    {
        // Only the enabled flags are refreshed here; control values are not reloaded.
        updateEnabled();
    }

    /**
     * Rebuilds the progressive compression choices for the current
     * compression level, keeping the current progressive selection
     * 
     */
    private void updateProgressiveOptions()
    {
        // No progressive combo exists without hasProgressive(), so there is nothing to rebuild.
        if (!PolicyResources.hasProgressive())
        {
            return;
        }

        // Both selections are captured before removeAllItems clears the progressive list.
        final String currentCompression = compressionCombo.getSelectedItem().toString();
        final String currentProgressiveValue =
                progressiveCombo.getSelectedItem().toString();

        // Rebuilding fires item events on progressiveCombo. When called from the listeners below,
        // the updating flag makes those events return at once.
        progressiveCombo.removeAllItems();

        progressiveCombo.addItem(progressiveNoneLabel);
        // Compression none offers all six choices. Low drops progressive low, moderate also drops
        // progressive moderate, and high keeps only none, very high and ultra high.
        final boolean offerLow = currentCompression.equals(noneLabel);
        if (offerLow)
        {
            progressiveCombo.addItem(progressiveLowLabel);
        }
        final boolean offerModerate =
                offerLow || currentCompression.equals(lowLabel);
        if (offerModerate)
        {
            progressiveCombo.addItem(progressiveModerateLabel);
        }
        // this is needed as soon as the base compression is 'moderate'
        if (offerModerate || currentCompression.equals(moderateLabel))
        {
            progressiveCombo.addItem(progressiveHighLabel);
        }
        progressiveCombo.addItem(progressiveVeryHighLabel);
        progressiveCombo.addItem(progressiveUltraHighLabel);

        // Six rows fit the longest list, the one for compression none.
        progressiveCombo.setMaximumRowCount(6);
        // Reselects the earlier progressive choice by its label text.
        progressiveCombo.setSelectedItem(currentProgressiveValue);
    }

    /**
     * To String method
     * 
     * @return String representation of the object
     */
    @Override
    public String toString()
    {
        return "PolicyItemPropertyViewThinImage";
    }

    /**
     * Updates the enabled state of all controls If (combo->value) is 'None',
     * checkboxes and spinners are disabled
     * 
     */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // if we are updating then exit
        if (updating)
        {
            return;
        }
        // Set before any controls change, so events raised by the rebuild below return at the
        // check above instead of recursing.
        updating = true;

        // Checkbox clicks arrive here and also rebuild the progressive list, although only the
        // compression selection affects its contents.
        updateEnabled();
        updateProgressiveOptions();

        updating = false;
    }

    /**
     * Updates the enabled state of all controls If (combo->value) is 'None',
     * checkboxes and spinners are disabled
     * 
     */
    public void itemStateChanged(final ItemEvent e)
    {
        // if we are updating then exit
        if (updating)
        {
            return;
        }
        // Same guard as actionPerformed; combo selection changes arrive here.
        updating = true;

        updateEnabled();
        updateProgressiveOptions();

        updating = false;
    }

    /**
     * Stores the current selection and checks the required numbers
     * before the tab changes
     * 
     * @param title
     * @return true if the input is valid
     */
    public boolean tabChanging(final String title, final TabData tab)
    {
        // checkRequiredNumbers tests the fields, not the live controls, so applyState(false) must
        // copy the control values into the fields first.
        applyState(false);
        // Returns false to hold the tab change when a required limit is missing, after the error
        // has been shown.
        return checkRequiredNumbers(true);
    }

    /**
     * The other tab notifications need no action in this view.
     */
    public void tabCreated(final String title, final TabData tab)
    {
    };

    public void tabSelected(final String title, final TabData tab)
    {
    };

    public void tabClosed(final String title, final TabData tab)
    {
    };

    /**
     * True while a listener is updating controls; shared by both listener methods.
     */
    private boolean updating = false;

    // 0 none, 1 low, 2 moderate, 3 high
    protected int compressionLevel;
    protected boolean thresholdEnabled;
    /**
     * Whole seconds, stored in PolicySettings as milliseconds.
     */
    protected int limitValue;

    // 0 none, 6 low, 5 moderate, 4 high, 3 very high, 2 ultra high
    protected int progressiveLevel;
    protected boolean progressiveThresholdEnabled;
    /**
     * Whole seconds, converted like limitValue.
     */
    protected int progressiveLimitValue;
    /**
     * Only read from or written to the control when progressive compression is offered.
     */
    protected boolean heavyweightEnabled;

    /**
     * Resource strings loaded in buildUi. Combo selections are matched against them with equals,
     * so they map labels back to level numbers.
     */
    private String noneLabel;
    private String lowLabel;
    private String moderateLabel;
    private String highLabel;
    private String progressiveNoneLabel;
    private String progressiveLowLabel;
    private String progressiveModerateLabel;
    private String progressiveHighLabel;
    private String progressiveVeryHighLabel;
    private String progressiveUltraHighLabel;

    /**
     * Created in buildUi; null before it runs, and compressionCombo and limitSpinner are null
     * again after cleanup.
     */
    private ComboWrapper compressionCombo;
    private CheckWrapper thresholdCheck;

    private TextLabel compressionLabel;
    private TextLabel limitLabel;
    private SpinnerWrapper limitSpinner;

    /**
     * Progressive controls stay null unless hasProgressive() is true.
     */
    private ComboWrapper progressiveCombo;
    private CheckWrapper progressiveThresholdCheck;

    private TextLabel progressiveLabel;
    private TextLabel progressiveLimitLabel;
    private SpinnerWrapper progressiveLimitSpinner;
    private CheckWrapper heavyweightCheck;
}
