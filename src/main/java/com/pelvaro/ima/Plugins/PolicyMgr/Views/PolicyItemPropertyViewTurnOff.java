/*
 * Shows a policy setting as a single check box that the user cannot toggle. The constructor builds
 * the grid layout once, and afterwards stateChanged selects the box exactly when the incoming
 * state equals enabledValue. The check box is created by a field initializer. That initializer
 * runs after the superclass constructor and before the constructor body, so the box already exists
 * when buildLayout adds it.
 */
package com.pelvaro.ima.Plugins.PolicyMgr.Views;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.ui.controls.CheckWrapper;
import com.pelvaro.ima.Ext.Widgets.plaf.PolicyCheckBoxUI;
import com.pelvaro.ima.Ext.Widgets.labels.WrappedLabel;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyLayoutConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyResources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/** Property view for a setting that is turned off with a single check box */
public class PolicyItemPropertyViewTurnOff extends PolicyItemPropertyView
{
    public PolicyItemPropertyViewTurnOff(PolicyItemContext context, int viewMode, String policyKey, int policyId, int registrationId)
    {
        super(context, policyId, policyKey,  policyKey+"_Instructions", ViewConstants.SETTING_VIEW, viewMode, PolicyResources.policyTable.lookup(policyKey), registrationId);

        // instructions label is optional
        hasInstructionLabel = !instructions.getText().equals(policyKey+"_Instructions");

        // A failure while building is only printed, so the view is still created, possibly with
        // only some of its rows.
        try
        {
            buildLayout(policyKey+"_TurnOff");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Checks the box only while the state is the enabled value */
    public void stateChanged(Short state)
    {
        // Any state other than enabledValue clears the box, not just one particular off value.
        if(state.equals(enabledValue))
            checkBox.setSelected(true);
        else
            checkBox.setSelected(false);
    }

    /**
     * Nothing to refresh here, since the box follows the state only through stateChanged.
     */
    public void refreshState() {}

    /** Builds the Property View for the current item */
    private void buildLayout(String checkBoxLabelKey)
    throws Exception
    {
        // Rows from top to bottom are 0 for the version note, 1 for the instructions, 2 for the
        // check box and 3 for the glue. A row with nothing in it takes no height.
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

        // instruction text goes to the top
        if(hasInstructionLabel)
        {
            Component comp;
            // Text starting with <html> goes into a JLabel, which Swing renders as HTML. Plain
            // text uses WrappedLabel instead.
            if(instructions.getText().startsWith("<html>"))
                comp = new JLabel(instructions.getText());
            else
                comp = new WrappedLabel(instructions.getText());

            add(comp, new GridBagConstraints(0,1,1,1,1.0,0.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_HEADER,0,0));
        }

        // Create the controls...
        checkBox.setText(PolicyResources.getInstance().getLabel(checkBoxLabelKey));

        // view mode 2 uses its own check box UI
        if(getViewMode() == FULL_MODE)
        {
            // The custom check box UI is installed on the underlying JCheckBox before the
            // component is added to the panel.
            JCheckBox cb = (JCheckBox) checkBox.getComponent();
            cb.setUI(new PolicyCheckBoxUI());
        }

        // The box is disabled here and nothing in this class enables it again, so it shows the
        // state without accepting clicks.
        checkBox.setEnabled(false);

        // Place the control objects into the container
        add(checkBox.getComponent(), new GridBagConstraints(0,2,1,1,1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_FIRST_CONTROL,0,0));
        // The glue has weighty 1.0, the only nonzero weight in the panel, so it takes all spare
        // height and keeps the rows above at the top.
        add(Box.createVerticalGlue(), new GridBagConstraints(0,3,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_FILLER,0,0));
    }

    public String toString()
    {
        return "PolicyItemPropertyViewTurnOff";
    }

    /** The only control we need */
    private CheckWrapper checkBox = new CheckWrapper(this, 0);

    /** Indicates if an instruction label exists */
    private boolean hasInstructionLabel;
}
