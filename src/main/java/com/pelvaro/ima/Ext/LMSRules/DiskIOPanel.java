/*
 * Lays out the high and low fields for the DiskIO rule, reusing CPUUtilPanel's fields, key
 * registration and lock handling and overriding only the layout and description. The controls
 * match ContextSwitchesPanel's apart from label text and zero vertical weight on the label cells.
 * DiskIO inherits the unscaled int storage of ContextSwitches, so values typed here are stored as
 * entered.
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

public class DiskIOPanel extends CPUUtilPanel
{
	public void buildControls (JPanel panel)
	{
		JPanel highPanel = new JPanel ();
		JPanel lowPanel = new JPanel ();
		JLabel textLabel;

		highField = new JTextField (8);
		lowField = new JTextField (8);

		// setup some input filtering
		NumericDocument highDoc = new NumericDocument( "0123456789" );
		// Digits only, 0 up to Integer.MAX_VALUE; an empty field still reaches DiskIO, where
		// parsing fails, the value becomes -1 and validate reports DISKIORANGEERROR.
		highDoc.setRange( 0,  Integer.MAX_VALUE ) ;
		NumericDocument lowDoc = new NumericDocument( "0123456789" );
		lowDoc.setRange( 0, Integer.MAX_VALUE );

		highField.setDocument( highDoc );
		lowField.setDocument( lowDoc );

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// layout the high threshold and its fields
		highPanel.setLayout(new GridBagLayout());
		// layout the low threshold and its fields
		lowPanel.setLayout(new GridBagLayout());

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
		// Weighty stays 0 here, so rows do not stretch vertically inside their panels, unlike
		// ContextSwitchesPanel.
		gc.weighty = 0;
		gc.ipady = 10;
		gc.insets = new Insets(5,50,5,10);

		String text = translate( "DISKIOGT" );
		textLabel = new JLabel (
			LabelText.format( text, true ) );
		textLabel.setDisplayedMnemonic (MnemonicUtil.getMnemonic( text ));
		textLabel.setLabelFor(highField);

		highPanel.add (textLabel, gc);

		// layout the high field
		gc.gridx = 1;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0;
		gc.weighty = 0;
		// ipady returns to 0 so the field does not keep the label's 10 extra pixels.
		gc.ipady = 0;
		gc.insets =  new Insets(5,0,5,50);
		highPanel.add(highField, gc);

		// layout the label for the low threshold
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 0;
		gc.ipady = 10;
		gc.insets = new Insets(5,50,5,10);

		text = translate( "DISKIOLT" );
		textLabel = new JLabel (
			LabelText.format( text, true ) );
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

		// Glue around both rows centres them in the available height.
		panel.add(Box.createVerticalGlue());
		panel.add (highPanel);
		panel.add(Box.createVerticalGlue());
		panel.add (lowPanel);
		panel.add(Box.createVerticalGlue());
	}

	public String getDescription ()
	{
		return translate( "DISKIODESC" );
	}// getDescription
}// DiskIOPanel
