/*
 * Lays out the page swap editor as two stacked rows, high threshold above low. Each row is its own
 * GridBagLayout panel holding a translated label with a mnemonic beside its numeric text field. It
 * also supplies the translated text that RuleBasePanel shows in the description area beside the
 * controls.
 */
package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.LMS.NumericDocument;
import com.pelvaro.ima.Ext.Widgets.labels.LabelText;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * UI Panel for the PageSwap rule class.
 */
public class PageSwapPanel extends CPUUtilPanel 
{
	/**
	 * Places the Panel and all its component in the passed content frame.
	 * 
	 * @param content
	 *    The content frame for this panel.
	 */
	public void buildControls(JPanel content)
	{
		JPanel highPanel = new JPanel();
		JPanel lowPanel = new JPanel();
		highField = new JTextField(10);
		lowField = new JTextField(10);
		// Both documents are given the digit set 0 to 9 and the range 0 to Integer.MAX_VALUE,
		// which matches the non-negative rule that PageSwap.validate checks.
		NumericDocument high = new NumericDocument("0123456789");
		high.setRange(0, Integer.MAX_VALUE);
		NumericDocument low = new NumericDocument("0123456789");
		low.setRange(0, Integer.MAX_VALUE);
		highField.setDocument(high);
		lowField.setDocument(low);
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		highPanel.setLayout(new GridBagLayout());
		lowPanel.setLayout(new GridBagLayout());
		// Pinning the minimum size to the preferred ten-column size keeps GridBagLayout from
		// collapsing the fields when space is short.
		highField.setMinimumSize(highField.getPreferredSize());
		lowField.setMinimumSize(lowField.getPreferredSize());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0;
		c.ipady = 10;
		c.insets = new Insets(5, 50, 5, 10);
		String text = translate("PAGESWAPRFLIGT");
		JLabel label = new JLabel(LabelText.format(text, true));
		label.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
		label.setLabelFor(highField);
		highPanel.add(label, c);
		// Vertical padding is cleared so that only the label cell, not the text field, gets the
		// extra 10 pixels of height.
		c.ipady = 0;
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(5, 0, 5, 50);
		highPanel.add(highField, c);
		// The same constraints object is reused for the second row. gridx and gridy go back to 0
		// because this row lives in its own panel, lowPanel.
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0;
		c.ipady = 10;
		c.insets = new Insets(5, 50, 5, 10);
		text = translate("PAGESWAPRFLILT");
		label = new JLabel(LabelText.format(text, true));
		label.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
		label.setLabelFor(lowField);
		lowPanel.add(label, c);
		c.ipady = 0;
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(5, 0, 5, 50);
		lowPanel.add(lowField, c);
		// Glue above, between and below the rows shares out spare vertical space, so the two rows
		// stay evenly spaced as the panel grows.
		content.add(Box.createVerticalGlue());
		content.add(highPanel);
		content.add(Box.createVerticalGlue());
		content.add(lowPanel);
		content.add(Box.createVerticalGlue());
	}
	
	/**
	 * Read by RuleBasePanel.buildLayout to fill the description area; a non-null value replaces
	 * the default placeholder text.
	 */
	public String getDescription() {
	    return translate("PAGESWAPDESC");
	}
}
