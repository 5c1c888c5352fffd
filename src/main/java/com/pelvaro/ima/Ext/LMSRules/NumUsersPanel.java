package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.LMS.NumericDocument;
import com.pelvaro.ima.Ext.Widgets.labels.LabelText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is the GUI for the rule defining user load. This panel 
 * is simply the number of users supported per server.
 */
public class NumUsersPanel extends RuleBasePanel
{
    /**
     * Registered under "UserCount", the key NumUsers uses to read and write it.
     */
    JTextField userCountField;
        
    
    /**
     * Build the GUI for a user load metric (Number of Users).
     *
     * @param basePanel the base panel for guis.
     */
    public void buildControls(JPanel basePanel)
    {

        JPanel userLoadPanel = new JPanel();
    
        basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
        userLoadPanel.setLayout(new GridBagLayout());

        userCountField = new JTextField(5);
        // Digits only, limited to 1 to 10000, the same bounds NumUsers.validate checks.
        NumericDocument doc = new NumericDocument("0123456789");
        doc.setRange(1,10000);
        userCountField.setDocument(doc);
        // A fixed 50x25 size keeps GridBagLayout from shrinking the field when the panel is
        // narrow.
        userCountField.setMinimumSize(new Dimension(50,25));
        userCountField.setPreferredSize(new Dimension(50,25));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        // ipady adds 10 pixels to the label cell only. It is reset to 0 before the field is added.
        c.ipady = 10;
        c.insets = new Insets(5,50,5,10);
        String text = translate("USERSLABEL");
        JLabel userNumLabel = new JLabel
          (LabelText.format(text, true));
        userNumLabel.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
        userNumLabel.setLabelFor(userCountField);
        userLoadPanel.add(userNumLabel, c);
        c.ipady = 0;
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(5,0,5,50);
        userLoadPanel.add(userCountField,c);

      // Glue above and below centres the single row vertically.
      basePanel.add(Box.createVerticalGlue());
      basePanel.add(userLoadPanel);
    
      basePanel.add(Box.createVerticalGlue());

   }

    /**
     * Make the user count field editable unless the panel is read-only.
     */
    public void onStateChanged()
    {
       // setEditable keeps the value visible and selectable while preventing changes in a
       // read-only view.
       userCountField.setEditable(!locked);
    }
        

    public void initControls()
    {
      // The key must match the name NumUsers passes to lookup.
      values = new Hashtable(1);
      values.put("UserCount",userCountField);
    }
    
    /**
     * Get the description of this rule.
     */ 
    public String getDescription()
    {
       return translate("NUMUSERSDESC");
    }

}// end_class
