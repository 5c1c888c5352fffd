/*
 * Builds the form for the disk operations rule: a high-threshold row and a low-threshold row
 * stacked vertically. Each row is a label with a keyboard mnemonic beside a digits-only text
 * field. The fields replace highField and lowField, inherited from CPUUtilPanel. DiskOps then
 * requires both thresholds to be non-negative and the high one to be above the low one.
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

/**
 *  This is the GUI for the disk operations rule. It allows the user to input
 * the high and low disk operations thresholds.
 *
 * @see DiskOps
 *
 */
public class DiskOpsPanel extends CPUUtilPanel
{
    /**
     * Create the layout for widgets on this panel.
     * @param basePanel Panel used for widget layout.
     */
    public void buildControls(JPanel basePanel)
    {
        JPanel highPanel = new JPanel();
        JPanel lowPanel = new JPanel();
	   
       // These assignments replace the inherited fields, so buildControls must run before anything
       // reads highField or lowField.
       highField = new JTextField(8);
       lowField = new JTextField(8);

       // Edit field constraints: digits only, any non-negative int.
       NumericDocument doc1 = new NumericDocument("0123456789");;
       // The lower bound of 0 matches DiskOps.validate, which rejects a negative threshold with
       // DISKOPSRANGEERROR.
       doc1.setRange(0, Integer.MAX_VALUE);

       // A second document is needed because a Swing Document holds the text itself; sharing doc1
       // would make both fields show the same value.
       NumericDocument doc2 =  new NumericDocument("0123456789");
       doc2.setRange(0, Integer.MAX_VALUE);

       highField.setDocument(doc1);
       lowField.setDocument(doc2);
       basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
       highPanel.setLayout(new GridBagLayout());
       lowPanel.setLayout(new GridBagLayout());
       // The 100 by 25 pixel sizes replace the width derived from 8 columns. The minimum keeps
       // GridBagLayout from collapsing the field when space runs short.
       highField.setMinimumSize(new Dimension(100,25));
       highField.setPreferredSize(new Dimension(100,25));
       lowField.setMinimumSize(new Dimension(100,25));
       lowField.setPreferredSize(new Dimension(100,25));

       GridBagConstraints c = new GridBagConstraints();
       c.gridx = 0;
       c.gridy = 0;
       c.fill = GridBagConstraints.HORIZONTAL;
       // The label column takes all spare width at weightx 1.0, while the field column at 0.0
       // keeps its own width.
       c.weightx = 1.0;
       c.weighty = 0.0;
       c.ipady = 10;
       c.insets = new Insets(5,50,5,10);
       String text = translate("DISKOPSGT");
       JLabel highLabel = new JLabel
           (LabelText.format(text, true));
       highLabel.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
       highLabel.setLabelFor(highField);
       highPanel.add(highLabel, c);
       // GridBagLayout stores a copy of the constraints on add, so c can be reused. Every value
       // carried over from the label, ipady included, must be reset for the field.
       c.gridx = 1;
       c.gridy = 0;
       c.fill = GridBagConstraints.HORIZONTAL;
       c.weightx = 0.0;
       c.weighty = 0.0;
       c.ipady = 0;
       c.insets = new Insets(5,0,5,50);
       highPanel.add(highField,c);
       c.gridx = 0;
       c.gridy = 0;
       c.fill = GridBagConstraints.HORIZONTAL;
       c.weightx = 1.0;
       c.weighty = 0.0;
       c.ipady = 10;
       c.insets = new Insets(5,50,5,10);
       text = translate("DISKOPSLT");
       JLabel lowLabel = new JLabel
           (LabelText.format(text, true));
       lowLabel.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
       lowLabel.setLabelFor(lowField);
       lowPanel.add(lowLabel,c);
       c.gridx = 1;
       c.gridy = 0;
       c.fill = GridBagConstraints.HORIZONTAL;
       c.weightx = 0.0;
       c.weighty = 0.0;
       c.ipady = 0;
       c.insets = new Insets(5,0,5,50);
       lowPanel.add(lowField,c);

    // Glue above, between and below the rows shares any spare height evenly.
    basePanel.add(Box.createVerticalGlue());
       basePanel.add(highPanel);

    basePanel.add(Box.createVerticalGlue());
       basePanel.add(lowPanel);

    basePanel.add(Box.createVerticalGlue());
    }

    /**
     * Get the description string for this panel.
     */
    public String getDescription()
    {
       return translate("DISKOPSDESC");
    }

}// end_class
