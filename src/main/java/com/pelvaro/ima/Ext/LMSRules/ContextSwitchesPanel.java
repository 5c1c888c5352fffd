/*
 * Replaces the CPUUtilPanel layout with wider fields that take raw counts instead of percentages,
 * for the ContextSwitches rule. The inherited highField and lowField are rebuilt here, so
 * CPUUtilPanel's initControls and onStateChanged register and lock these new instances under
 * "High" and "Low". ContextSwitches stores the typed numbers unscaled and saves each as a 32-bit
 * int.
 */
package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.LMS.NumericDocument;
import com.pelvaro.ima.Ext.Widgets.labels.LabelText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ContextSwitchesPanel extends CPUUtilPanel
{
  public void buildControls (JPanel panel)
     {
       JPanel highPanel = new JPanel();
       JPanel lowPanel = new JPanel();
       JLabel textLabel;

       highField =new JTextField(8);
       lowField = new JTextField(8);

       // setup some input filtering
       NumericDocument highDoc = new NumericDocument( "0123456789" );
       NumericDocument lowDoc = new NumericDocument( "0123456789" );

       // No maximum length is set and the range runs to Integer.MAX_VALUE, matching the int fields
       // in ContextSwitches; its validate only rejects negatives and a high at or below the low,
       // so the defaults 16000 over 900 pass.
       highDoc.setRange( 0,  Integer.MAX_VALUE ) ;
       lowDoc.setRange( 0, Integer.MAX_VALUE );

       highField.setDocument( highDoc );
       lowField.setDocument( lowDoc );

       panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
       // layout the high threshold and its fields
       highPanel.setLayout(new GridBagLayout());
       // layout the low threshold and its fields
       lowPanel.setLayout(new GridBagLayout());

       // Fields are 100 pixels wide, twice the 50 pixels CPUUtilPanel uses.
       highField.setMinimumSize(new Dimension(100, 25));
       highField.setPreferredSize(new Dimension(100, 25));
       lowField.setMinimumSize(new Dimension(100, 25));
       lowField.setPreferredSize(new Dimension(100, 25));

       // layout the label for the high threshold
       GridBagConstraints gc = new GridBagConstraints();
       gc.gridx = 0;
       gc.gridy = 0;
       gc.fill = GridBagConstraints.HORIZONTAL;
       gc.weightx = 1.0;
       // Unlike CPUUtilPanel, the label cells here carry weighty 1.0, so each row's panel gives
       // its spare height to that row.
       gc.weighty = 1.0;
       gc.ipady = 10;
       gc.insets = new Insets(5,50,5,10);

       String text = translate( "CONTEXTRFLIGT" );
       textLabel = new JLabel (LabelText.format( text, true ) );
       textLabel.setDisplayedMnemonic (MnemonicUtil.getMnemonic( text ));
       textLabel.setLabelFor(highField);

       highPanel.add (textLabel, gc);

       // layout the high field
       gc.ipady = 0;
       // ipady was cleared first so the field does not get the label's 10 extra pixels of height.
       gc.gridx = 1;
       gc.gridy = 0;
       gc.fill = GridBagConstraints.HORIZONTAL;
       gc.weightx = 0;
       gc.weighty = 0;
       gc.insets =  new Insets(5,0,5,50);
       highPanel.add(highField, gc);

       // layout the label for the low threshold
       gc.gridx = 0;
       gc.gridy = 0;
       gc.fill = GridBagConstraints.HORIZONTAL;
       gc.weightx = 1.0;
       gc.weighty = 1.0;
       gc.ipady = 10;
       gc.insets = new Insets(5,50,5,10);

       text = translate( "CONTEXTRFLILT" );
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
       gc.insets =  new Insets(5,0,5,50);
       lowPanel.add(lowField, gc);

       // Three glue pieces share the leftover height above, between and below the rows.
       panel.add(Box.createVerticalGlue());
       panel.add (highPanel);
       panel.add(Box.createVerticalGlue());
       panel.add (lowPanel);
       panel.add(Box.createVerticalGlue());
     }

  /**
   * Only this and buildControls are overridden; every other panel method comes from CPUUtilPanel.
   */
  public String getDescription ()
  {
    return translate( "CONTEXTSWITCHDESC" );
  }
}
