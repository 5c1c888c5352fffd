/*
 * Builds the MissionCritical rule's panel: a caption and a read-only combo of three levels share
 * one row, and glue above and below centres that row vertically. initControls registers the combo
 * under "Level" in values. onStateChanged enables the combo only while the panel is unlocked.
 * buildControls has to run before the other two methods, because both of them use levelCombo.
 */
package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Widgets.labels.LabelText;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for MissionCritical: the server's mission-critical level, picked in a combo box
 * registered under "Level" (level = index + 1, 1 being the most critical).
 */
public class MissionCriticalPanel extends RuleBasePanel
{
    JComboBox levelCombo;

    public void buildControls(JPanel basePanel)
    {
       // The order of the items sets the level: MCHIGH at index 0 is level 1, and MCLOW at index 2
       // is level 3.
       levelCombo = new JComboBox(new Object[] {translate("MCHIGH"), translate("MCMEDIUM"), translate("MCLOW")});
       levelCombo.setEditable(false);
       String text = translate("MISSIONCRITICALNAME");
       JLabel levelLabel = new JLabel(LabelText.format(text, true));
       levelLabel.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
       // Pressing the caption's mnemonic moves the focus to the combo.
       levelLabel.setLabelFor(levelCombo);

       JPanel levelPanel = new JPanel(new GridBagLayout());
       GridBagConstraints c = new GridBagConstraints();
       c.fill = GridBagConstraints.HORIZONTAL;
       c.weightx = 1.0;
       // Adds 10 pixels to the caption's height. GridBagLayout copies the constraints when a
       // component is added, so changing c afterwards only affects the combo.
       c.ipady = 10;
       // The caption is inset 50 pixels from the left and the combo 50 from the right, which keeps
       // the row away from both edges.
       c.insets = new Insets(5,50,5,10);
       levelPanel.add(levelLabel, c);
       c.gridx = 1;
       // With weight 0, the caption takes all the extra width and the combo stays at its preferred
       // width.
       c.weightx = 0.0;
       c.ipady = 0;
       c.insets = new Insets(5,0,5,50);
       levelPanel.add(levelCombo, c);

       basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
       basePanel.add(Box.createVerticalGlue());
       basePanel.add(levelPanel);
       basePanel.add(Box.createVerticalGlue());
    }

    public void onStateChanged()
    {
       levelCombo.setEnabled(!locked);
    }

    public void initControls()
    {
        values = new Hashtable(1);
        values.put("Level", levelCombo);
    }

    public String getDescription()
    {
       return translate("MISSIONCRITICALDESC");
    }
}
