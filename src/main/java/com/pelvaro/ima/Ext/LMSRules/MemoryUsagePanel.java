/*
 * Builds the form for the memory usage rule: high and low threshold rows stacked vertically with
 * glue. Each row is a mnemonic label beside a text field limited to three digits in the range 0 to
 * 100. The fields replace highField and lowField, inherited from CPUUtilPanel. MemoryUsage then
 * requires the high threshold to be above the low one and reports errors against the controls it
 * looks up as High and Low.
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
 * This panel provides users the capability of setting the high and low
 * memory usage thresholds on a server.
 */
public class MemoryUsagePanel extends CPUUtilPanel
{

    /**
     * Create the layout of the panel.
     *
     * @param basePanel  base panel where the gui controls are to be placed.
     */
    public void buildControls(JPanel basePanel)
    {
      JPanel highPanel    = new JPanel();
      JPanel lowPanel     = new JPanel();
      highField    = new JTextField(5);
      lowField     = new JTextField(5);
    
      // range 0 -> 100 % of memory usage as 1-3 digit number.
      NumericDocument doc1 = new NumericDocument("0123456789");;
      // Three characters are enough for the top value: "100" fits, while "1000" would need a
      // fourth.
      doc1.setMaxLength(3);
      doc1.setRange(0,100);
      highField.setDocument(doc1);

      // Each field needs its own document because a Swing Document holds the text; reusing doc1
      // would tie both fields to one value.
      NumericDocument doc2 = new NumericDocument("0123456789");
      doc2.setMaxLength(3);
      doc2.setRange(0,100);
      // Equal values pass both field ranges but fail MemoryUsage.validate once copied into the
      // rule. For example, high 50 and low 50 give highThreshold <= lowThreshold and report
      // THRESHOLDERR on the High control.
      lowField.setDocument(doc2);
      basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
      highPanel.setLayout(new GridBagLayout());
      lowPanel.setLayout(new GridBagLayout());
      // The 50 by 25 pixel sizes replace the width derived from 5 columns and keep GridBagLayout
      // from shrinking the field when space runs short.
      highField.setMinimumSize(new Dimension(50,25));
      highField.setPreferredSize(new Dimension(50,25));
      lowField.setMinimumSize(new Dimension(50,25));
      lowField.setPreferredSize(new Dimension(50,25));
    
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.ipady = 10;
      c.insets = new Insets(5,40,5,0);
      String text = translate("MEMORYRFLIGT");
      JLabel highLabel =  new JLabel
          (LabelText.format(text, true));
      highLabel.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
      highLabel.setLabelFor(highField);
      highPanel.add(highLabel, c);
      // c is reused because GridBagLayout stores a copy on add. Every value carried over from the
      // label, ipady included, is reset for the field.
      c.gridx = 1;
      c.gridy = 0;
      c.ipady = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,0,5,50);
      highPanel.add(highField,c);
 
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.ipady = 10;
      c.insets = new Insets(5,40,5,0);
      text = translate("MEMORYRFLILT");
      JLabel lowLabel =  new JLabel
          (LabelText.format(text, true));
      lowLabel.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
      lowLabel.setLabelFor(lowField);
      lowPanel.add(lowLabel,c);
      c.ipady = 0;
      c.gridx = 1;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,0,5,50);
      lowPanel.add(lowField,c);

      // Glue above, between and below the rows shares any spare height evenly, so the rows stay
      // spread down the panel.
      basePanel.add(Box.createVerticalGlue());
      basePanel.add(highPanel);
      basePanel.add(Box.createVerticalGlue());
    
      basePanel.add(lowPanel);

    basePanel.add(Box.createVerticalGlue());
    }
        
    /**
     * Get the description of the rule which will appear on the panel.
     */
    public String getDescription()
    {
       return translate("MEMORYDESC");
    }

}// end_class
