/*
 * Builds the form for the page faults rule: high and low threshold rows stacked vertically. Each
 * row is a mnemonic label beside a digits-only text field. The fields replace highField and
 * lowField, inherited from CPUUtilPanel. PageFaults, whose defaults are 2000 and 0, requires both
 * thresholds to be non-negative and the high one to be above the low one.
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
 * This class provides the GUI for the page faults rule.  The layout consists
 * of a high threshold text entry field and a low threshold counterpart.
 *
 */
public class PageFaultsPanel extends CPUUtilPanel
{
    /**
     * Layout the gui consisting of high and low threshold entry fields.
     *
     * @param basePanel base panel for the additional gui components.
     */

    public void buildControls(JPanel basePanel)
    {
      JPanel highPanel = new JPanel();
      JPanel lowPanel = new JPanel();
    
      highField = new JTextField(10);
      lowField = new JTextField(10);
    
      NumericDocument doc1 = new NumericDocument("0123456789");;
      // The lower bound of 0 matches PageFaults.validate, which rejects a negative threshold with
      // PAGEFAULTRANGEERROR.
      doc1.setRange(0,Integer.MAX_VALUE);
    
      NumericDocument doc2 = new NumericDocument("0123456789");;
      doc2.setRange(0,Integer.MAX_VALUE);

      // Separate documents keep the two fields independent, since a Swing Document holds the text
      // itself.
      highField.setDocument(doc1);
      lowField.setDocument(doc2);
      basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
      highPanel.setLayout(new GridBagLayout());
      lowPanel.setLayout(new GridBagLayout());
      // No fixed pixel size is set here. Instead the minimum is pinned to the current preferred
      // size, the width of 10 columns, so GridBagLayout cannot shrink the field below it.
      highField.setMinimumSize(highField.getPreferredSize());
      lowField.setMinimumSize(lowField.getPreferredSize());

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      // The label column takes all spare width at weightx 1.0, while the field column at 0.0 keeps
      // its own width.
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.ipady = 10;
      c.insets = new Insets(5,50,5,10);
      String text = translate("PAGEFAULTRFLIGT");
      JLabel highLabel =  new JLabel
          (LabelText.format(text, true));
      highLabel.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
      highLabel.setLabelFor(highField);
      highPanel.add(highLabel, c);
      // c carries over from the label because GridBagLayout stores a copy on add, so ipady and the
      // other label values are reset for the field.
      c.ipady = 0;
      c.gridx = 1;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,0,5,50);
      highPanel.add(highField,c);

      // lowPanel has its own GridBagLayout, so its label again takes cell 0,0.
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.ipady = 10;
      c.insets = new Insets(5,50,5,10);
      text = translate("PAGEFAULTRFLILT");
      JLabel lowLabel = new JLabel
          (LabelText.format(text, true));
      lowLabel.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
      lowLabel.setLabelFor(lowField);
      lowPanel.add(lowLabel,c);
    
      c.gridx = 1;
      c.gridy = 0;
      c.ipady = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,0,5,50);
      lowPanel.add(lowField,c);

      // Vertical glue spaces the threshold rows evenly.
      basePanel.add(Box.createVerticalGlue());
      basePanel.add(highPanel);
      basePanel.add(Box.createVerticalGlue());
    

      basePanel.add(lowPanel);
      basePanel.add(Box.createVerticalGlue());
    }
    
    /**
     * Retrieve the description string for the panel.
     */
    public String getDescription()
    {
        return translate("PAGEFAULTDESC");
    }
   
}// end_class
