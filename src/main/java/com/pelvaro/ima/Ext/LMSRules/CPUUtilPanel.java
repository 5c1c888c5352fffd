/*
 * Builds and registers the high and low threshold fields used by the CPUUtil, ContextSwitches and
 * DiskIO panels. buildControls lays out one labelled row per field, initControls maps them to the
 * "High" and "Low" keys the rules look up, and onStateChanged makes both read-only while the
 * inherited locked flag is set. ContextSwitchesPanel and DiskIOPanel replace only buildControls
 * and getDescription, so they rely on this class for key registration and lock handling.
 */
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

public class CPUUtilPanel extends RuleBasePanel
{
  JTextField highField;
  JTextField lowField;

  public void buildControls (JPanel panel)
  {
    JPanel highPanel = new JPanel();
    JPanel lowPanel = new JPanel();
    JLabel textLabel;

    highField = new JTextField(5);
    lowField = new JTextField(5);

    // setup some input filtering
    NumericDocument doc = new NumericDocument( "0123456789" );
    // The field takes whole percent, 0 to 100: CPUUtil multiplies the entry by 100 when pulling
    // and divides by 100 when pushing, so typing 90 stores 9000, inside its 0 to 10000 check.
    doc.setMaxLength(3);
    doc.setRange (0, 100);
    highField.setDocument(doc);

    // Each field needs its own document because a Swing document holds the text; sharing one would
    // make both fields show the same value.
    doc = new NumericDocument( "0123456789" );
    doc.setMaxLength(3);
    doc.setRange (0, 100);
    lowField.setDocument(doc);

    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // layout the high threshold and its fields
    highPanel.setLayout(new GridBagLayout());
    // layout the low threshold and its fields
    lowPanel.setLayout(new GridBagLayout());

    highField.setMinimumSize(new Dimension(50, 25));
    highField.setPreferredSize(new Dimension(50, 25));
    lowField.setMinimumSize(new Dimension(50, 25));
    lowField.setPreferredSize(new Dimension(50, 25));

    // layout the label for the high threshold
    GridBagConstraints gc = new GridBagConstraints();
    // One constraints object is reused for all four cells, and every field is set again before
    // each add; each row sits in its own panel, so both rows use cells 0,0 and 1,0.
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1.0;
    gc.weighty = 0;
    gc.ipady = 10;
    gc.insets = new Insets(5,50,5,25);

    String text = translate( "CPURFLIGT" );
    textLabel = new JLabel (LabelText.format( text, true ) );
    textLabel.setDisplayedMnemonic (MnemonicUtil.getMnemonic( text ));
    textLabel.setLabelFor(highField);

    highPanel.add (textLabel, gc);
    // layout the high field
    gc.gridx = 1;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.ipady = 0;
    gc.insets =  new Insets(5,0,5,40);
    highPanel.add(highField, gc);

    // layout the label for the low threshold
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1.0;
    gc.weighty = 0;
    gc.ipady = 10;
    gc.insets = new Insets(5,50,5,25);

    text = translate( "CPURFLILT" );
    textLabel = new JLabel (LabelText.format( text, true ) );
    textLabel.setDisplayedMnemonic (MnemonicUtil.getMnemonic( text ));
    textLabel.setLabelFor(lowField);
    lowPanel.add (textLabel, gc);

    // layout the low field
    gc.gridx = 1;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.ipady = 0;
    gc.insets =  new Insets(5,0,5,40);
    lowPanel.add(lowField, gc);

    // Glue before, between and after the two rows spreads leftover height around them.
    panel.add(Box.createVerticalGlue());
    panel.add (highPanel);
    panel.add(Box.createVerticalGlue());
    panel.add (lowPanel);
    panel.add(Box.createVerticalGlue());
  }// buildControls

  public void onStateChanged ()
  {
    // setEditable only blocks typing; the fields stay enabled while locked.
    highField.setEditable (!locked);
    lowField.setEditable (!locked);
  }// onStateChanged

  public void initControls()
  {
    values = new Hashtable (2);
    values.put ("High", highField);
    values.put ("Low", lowField);
  }// initControls

  public String getDescription ()
  {
    return translate( "CPUDESC" );
  }// getDescription

}// CPUUtilPanel
