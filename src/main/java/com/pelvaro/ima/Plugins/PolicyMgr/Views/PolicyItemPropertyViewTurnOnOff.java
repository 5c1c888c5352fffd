/*
 * Shows a policy setting as a pair of On and Off options, backed by a boolean stateValue that is
 * loaded from and saved to PolicySettings under policyId. applyState(true) pushes stateValue and
 * the current state into the controls, and applyState(false) pulls the selected option back into
 * stateValue. stateChanged keeps the user's choice across a switch away from the enabled state and
 * back. When the state is not enabledValue, both options are cleared by selecting a hidden radio
 * button, and they stay clickable only for a new item. stateValue starts as true until loadState
 * reads the stored value.
 */
package com.pelvaro.ima.Plugins.PolicyMgr.Views;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.ui.controls.OptionButton;
import com.pelvaro.ima.Ext.Framework.ui.controls.TextLabel;
import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Widgets.labels.WrappedLabel;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyLayoutConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyResources;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Property view for a setting that is turned on or off with two radio buttons.
 */
public class PolicyItemPropertyViewTurnOnOff extends PolicyItemPropertyView
{
    public PolicyItemPropertyViewTurnOnOff(PolicyItemContext context, int viewMode, String policyKey, int policyId, int registrationId)
    {
        super(context, policyId, policyKey, policyKey+"_Instructions", ViewConstants.SETTING_VIEW, viewMode, PolicyResources.policyTable.lookup(policyKey), registrationId);

        // instructions label is optional
        hasInstructionLabel = !instructions.getText().equals(policyKey+"_Instructions");

        // build the layout
        try
        {
            // The label keys are derived from policyKey: the _TurnOn and _TurnOff texts, plus an
            // optional heading under _RBLabel.
            buildLayout(policyKey+"_TurnOn", policyKey+"_TurnOff", policyKey+"_RBLabel");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Keeps the chosen value of the old state and shows the new state */
    public void stateChanged(Short state)
    {
        // A repeat of the current state changes nothing, so the controls are not rewritten.
        if(state.equals(currentState)) return;
        // The choice is captured before the switch, while the options still show it. For example,
        // with Off selected in the enabled state, stateValue becomes false, and a later return to
        // enabledValue selects Off again.
        if(currentState.equals(enabledValue))
            stateValue = turnOnControl.isSelected();
        currentState = state;
        applyState(true);
    }

    /** Loads the stored on/off value from the settings */
    public void loadState()
    {
        // The value is read before super.loadState, so stateValue is already set by the time the
        // superclass code runs.
        stateValue = getSettings().getBooleanValue(policyId);
        super.loadState();
    }

    /** Stores the on/off value in the settings */
    public boolean saveState(boolean validate)
    {
        // The boolean is written only when the superclass save succeeds, and that result is
        // returned unchanged.
        if(super.saveState(validate))
        {
            getSettings().setBooleanValue(policyId, stateValue);
            return true;
        }
        return false;
    }

    /** Updates the controls from the stored value (true), or the stored value from the controls (false) */
    public void applyState(boolean toControls)
    {
        super.applyState(toControls);

        // Set the state values
        if (toControls)
        {
            beginUpdate();
            if(currentState.equals(enabledValue))
            {
                turnOnControl.setEnabled(true);
                turnOffControl.setEnabled(true);
                // In the enabled state exactly one option is selected: true selects On and false
                // selects Off.
                turnOnControl.setSelected(stateValue);
                turnOffControl.setSelected(!stateValue);
            }
            else
            {
                // Outside the enabled state, the options stay clickable only when the item is new.
                turnOnControl.setEnabled(isNewItem());
                turnOffControl.setEnabled(isNewItem());
                turnOnControl.setSelected(false);
                turnOffControl.setSelected(false);
                // In view mode 2 the hidden button shares a ButtonGroup with both options, so
                // selecting it also deselects them.
                radioButton.setSelected(true);
            }
            endUpdate();
        }
        else
        {
            // Only the enabled state has meaningful selections. In any other state, stateValue
            // keeps its previous value.
            if(currentState.equals(enabledValue))
                stateValue = turnOnControl.isSelected();
        }
    }

    public boolean acceptsInput(boolean showError)
    {
        return true;
    }

    public void reset()
    {
        turnOnControl.activate();
    }

    public void cleanup()
    {
        super.cleanup();
        // The null checks skip option controls that were already disposed and cleared.
        radioGroup = null;
        if(turnOnControl != null)
        {
            turnOnControl.dispose();
            turnOnControl = null;
        }
        if(turnOffControl != null)
        {
            turnOffControl.dispose();
            turnOffControl = null;
        }
        instructionLabel = null;
        radioButton = null;
    }

    /** Builds the Property View for the current item */
    private void buildLayout(String turnOnKey, String turnOffKey, String headingKey)
    throws Exception
    {
        setLayout(new GridBagLayout());
        setPreferredSize(new Dimension(320, 320));

        if(PolicyResources.hasVersionNote(policyKey))
        {
            WrappedLabel versionNoteLabel = new WrappedLabel();
            versionNoteLabel.setText(PolicyResources.getInstance().getString("Version_Note"));
            Font font = versionNoteLabel.getFont();
            Font fontBold = font.deriveFont(font.getStyle() | Font.BOLD);
            versionNoteLabel.useDefaultFont = false;
            versionNoteLabel.setFont(fontBold);
            add(versionNoteLabel, new GridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_HEADER,0,0));
        }

        String turnOnLabel = PolicyResources.getInstance().getString(turnOnKey);
        String turnOffLabel = PolicyResources.getInstance().getString(turnOffKey);
        // The text shown is the label after stripMnemonic, while the unmodified label is passed
        // to setMnemonic below.
        turnOnControl.setText(MnemonicUtil.stripMnemonic(turnOnLabel));
        turnOffControl.setText(MnemonicUtil.stripMnemonic(turnOffLabel));

        // set the mnemonics
        MnemonicUtil.setMnemonic(turnOnControl, turnOnLabel);
        MnemonicUtil.setMnemonic(turnOffControl, turnOffLabel);

        // instruction text goes to the top
        if(hasInstructionLabel)
        {
            instructionLabel = new WrappedLabel(instructions.getText());
            add(instructionLabel, new GridBagConstraints(0,1,1,1,1.0,0.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_HEADER,0,0));
        }

        // layout radio buttons and description
        String heading = PolicyResources.getInstance().getString(headingKey);
        // A lookup that returns the key itself means there is no heading text. In that case the
        // heading row is skipped, and the On option uses the first-control insets instead of the
        // first-option insets.
        if(!heading.equals(headingKey))
        {
            TextLabel headingLabel = new TextLabel(this);
            headingLabel.setText(heading);
            add(headingLabel, new GridBagConstraints(0,2,1,1,1.0,0.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_GROUP_LABEL,0,0));
            add(turnOnControl.getComponent(), new GridBagConstraints(0,3,1,1,1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_FIRST_OPTION,0,0));
        }
        else
            add(turnOnControl.getComponent(), new GridBagConstraints(0,3,1,1,1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_FIRST_CONTROL,0,0));

        add(turnOffControl.getComponent(), new GridBagConstraints(0,4,1,1,1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_OPTION,0,0));
        add(Box.createVerticalGlue(), new GridBagConstraints(0,5,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_FILLER,0,0));

        // group the radio buttons in view mode 2
        if(getViewMode() == FULL_MODE)
        {
            // A ButtonGroup allows at most one selected member, so selecting the hidden
            // radioButton deselects On and Off. Outside mode 2 the options are cleared only by
            // their own setSelected(false) calls.
            radioGroup = new ButtonGroup();
            radioGroup.add((AbstractButton)turnOnControl.getComponent());
            radioGroup.add((AbstractButton)turnOffControl.getComponent());
            radioGroup.add(radioButton);
        }

        // The view starts with no visible option selected and both options disabled until
        // applyState sets them.
        radioButton.setSelected(true);

        turnOnControl.setSelected(false);
        turnOffControl.setSelected(false);
        turnOnControl.setEnabled(false);
        turnOffControl.setEnabled(false);
    }

    public String toString()
    {
        return "PolicyItemPropertyViewTurnOnOff";
    }

    /** The radio buttons */
    private OptionButton turnOnControl = new OptionButton(this, 0);
    private OptionButton turnOffControl = new OptionButton(this, 0);

    /** The instruction label */
    private WrappedLabel instructionLabel;
    /**
     * This initializer runs before the constructor body, which then sets the real value before
     * buildLayout reads it.
     */
    private boolean hasInstructionLabel = false;

    /** Radio button, not shown, that is selected to clear both options */
    private JRadioButton radioButton = new JRadioButton();

    /** The stored on/off value */
    private boolean stateValue = true;

    /** The button group */
    private ButtonGroup radioGroup = null;
}
