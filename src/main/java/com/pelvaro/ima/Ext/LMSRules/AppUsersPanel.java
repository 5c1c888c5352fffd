/*
 * Builds the two controls the AppUsers rule reads and fills: a digit-only user-count field and an
 * application combo box. buildControls creates them, initControls registers them under the
 * "UserCount" and "Applications" keys that AppUsers looks up, and onStateChanged sets their
 * editable and enabled state from the inherited locked flag. AppUsers calls onStateChanged again
 * after refilling the combo box, so the enabled state follows the current item count.
 */
package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.LMS.NumericDocument;
import com.pelvaro.ima.Ext.Widgets.labels.LabelText;
import com.pelvaro.ima.Ext.Widgets.apps.ApplicationChoices;
import com.pelvaro.ima.Ext.Widgets.apps.ApplicationComboBox;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for AppUsers. Its controls are registered under the keys that AppUsers passes to
 * lookup.
 */
public class AppUsersPanel extends RuleBasePanel
{
  JTextField userCountField;
  JComboBox applicationField;

  public void buildControls (JPanel panel)
  {
    JLabel textLabel;

    userCountField = new JTextField(5);
    // setup some input filtering
    NumericDocument doc = new NumericDocument( "0123456789" );
    // The 1 to 10000 range is the one AppUsers.validate enforces, where a count of 0 or 10001 adds
    // the APPUSERERRMSG error.
    doc.setRange (1, 10000);
    userCountField.setDocument(doc);
    userCountField.setMinimumSize(new Dimension(50, 25));
    userCountField.setPreferredSize(new Dimension(50, 25));

    String text = translate( "APPUSERSLABEL" );
    textLabel = new JLabel (LabelText.format( text, true ) );
    textLabel.setDisplayedMnemonic (MnemonicUtil.getMnemonic( text ));
    textLabel.setLabelFor(userCountField);
    // create a panel to enclose the user count controls
    JPanel countPanel = new JPanel ();
    countPanel.setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    // layout the label for the user count field
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    // Column 0 has weight 1.0, so the label takes all extra width while the field in column 1
    // keeps its 50 by 25 size.
    gc.weightx = 1.0;
    gc.weighty = 0;
    gc.ipady = 10;
    gc.insets = new Insets(0,50,0,10);
    countPanel.add(textLabel, gc);

    // layout the user count field
    gc.ipady = 0;
    // The same constraints object is reused, so ipady was reset to 0 first to keep the field from
    // getting the label's 10 extra pixels of height.
    gc.gridx = 1;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.insets =  new Insets(5,0,5,50);
    countPanel.add(userCountField, gc);

    applicationField = new ApplicationComboBox (new ApplicationChoices ());
    applicationField.setMaximumSize (new Dimension (400, 24));
    applicationField.setPreferredSize (new Dimension (300, 24));

    text = translate( "APPLICATION" );
    JLabel appLabel = new JLabel (
      MnemonicUtil.stripMnemonic( text ) );
    MnemonicUtil.setMnemonic (appLabel, text );
    appLabel.setLabelFor (applicationField);
    
    JPanel appPanel = new JPanel ();
    appPanel.setLayout (new FlowLayout ());
    appPanel.add (appLabel, null);
    appPanel.add (applicationField, null);

    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // Glue above and below centres the two rows vertically, with a 5-pixel strut between them.
    panel.add(Box.createVerticalGlue());
    panel.add (countPanel);
    panel.add(Box.createVerticalStrut(5));
    panel.add (appPanel);
    panel.add(Box.createVerticalGlue());
  }

  public void onStateChanged ()
  {
    userCountField.setEditable (!locked);
    // Enabled only when unlocked and holding at least two items, so a single entry, such as the
    // not-found or none text AppUsers inserts, leaves it disabled.
    applicationField.setEnabled (
      ( !locked ) && ( applicationField.getItemCount () > 1 ) );
    if ( locked )
    {
      applicationField.setRequestFocusEnabled (true);
      applicationField.setFocusable (true);
    }
  }

  public void initControls()
  {
    // These keys must match the names the rule looks up. The rule skips any control for which
    // lookup returns null.
    values = new Hashtable (2);
    // Hashtable rejects null values, so buildControls must have run first or these puts throw
    // NullPointerException.
    values.put ("UserCount", userCountField);
    values.put ("Applications", applicationField);
  }

  public String getDescription ()
  {
    return translate( "APPUSERSDESC" );
  }
}
