/*
 * Builds the form for the load throttling rule: a labelled, non-editable combo box of five levels
 * with a warning label and icon below it. initControls registers the combo as throttleCombo.
 * LoadThrottling looks it up under that name, reading the level as the selected index plus one and
 * writing it back. onStateChanged disables the combo while the panel is locked. buildControls must
 * run before both of those methods, because both use the combo it creates.
 */
package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Framework.Tools.ResourceLoader;
import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Widgets.labels.LabelText;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This panel provides users the capability of setting the load throttling
 * level on a server.  The settings range from 1-5 with 1 being the most
 * restrictive level.  A warning label with an icon is shown below the
 * selection.
 */
public class LoadThrottlingPanel extends RuleBasePanel
{
    JComboBox throttleCombo;

    public void buildControls(JPanel basePanel)
    {
      
       JPanel throttlePanel = new JPanel();
       JPanel warningLabelPanel = new JPanel();
                     
       basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
       throttlePanel.setLayout(new GridBagLayout());
       warningLabelPanel.setLayout(new GridBagLayout());

       GridBagConstraints c = new GridBagConstraints();
    
       c.gridx = 0;
       c.gridy = 0;
       c.fill = GridBagConstraints.HORIZONTAL;
       c.weightx = 1.0;
       c.weighty = 0.0;
       c.ipady = 10;
       c.insets = new Insets(5,50,5,10);

       throttleCombo = new JComboBox();
       throttleCombo.setBounds(20, 35, 260, 20);
    
       String text = translate("LOADTHROTTLENAME");
       JLabel loadThrottleLabel =  new JLabel
           (LabelText.format(text, true));
       loadThrottleLabel.setDisplayedMnemonic(MnemonicUtil.getMnemonic(text));
       loadThrottleLabel.setLabelFor(throttleCombo);
       throttlePanel.add(loadThrottleLabel, c);
       c.ipady = 0;
       c.gridx = 1;
       c.gridy = 0;
       c.fill = GridBagConstraints.HORIZONTAL;
       c.weightx = 0.0;
       c.weighty = 0.0;
       c.insets = new Insets(5,0,5,50);
       throttlePanel.add(throttleCombo,c);

       // The item order fixes the level mapping used by LoadThrottling: index 0 (LTEXTREME) is
       // level 1 and index 4 (LTMEDIUMLOW) is level 5.
       throttleCombo.addItem(translate("LTEXTREME"));
       throttleCombo.addItem(translate("LTHIGH"));
       throttleCombo.addItem(translate("LTMEDIUMHIGH"));
       throttleCombo.addItem(translate("LTMEDIUM"));
       throttleCombo.addItem(translate("LTMEDIUMLOW"));
       // Index 1 is level 2, the default set by the LoadThrottling constructor and the index
       // pushToPanel falls back to when the level is out of range.
       throttleCombo.setSelectedIndex(1);

       // A non-editable box always reports one of the five indexes. Typed text could give index
       // -1, which LoadThrottling would store as level 0 and then reject in validate.
       throttleCombo.setEditable(false);

       // Load the warning icon shown next to the warning text
       String name = "Resources/000_LoadThrottleWarning_h256_16.gif";
       ImageIcon warningIcon = ResourceLoader.loadIcon(this, name, "");

       // If the icon cannot be loaded, the whole warning label, text included, is skipped, and
       // warningLabelPanel is still added empty.
       if( warningIcon == null )
       {
          System.out.println("Unable to load Icon!");
       }
       else
       {
          // c still holds the combo settings from the throttle row, so each value is reset before
          // the warning label is placed in its own panel.
          c.gridx = 0;
          c.gridy = 0;
          c.fill = GridBagConstraints.HORIZONTAL;
          c.weightx = 1.0;
          c.weighty = 0.0;
          c.ipady = 10;
          c.insets = new Insets(5,50,5,10);

          String wtext = translate("LOADTHROTTLEWARNINGTEXT");
          JLabel warningLabel = new JLabel
                (LabelText.format(wtext, true), warningIcon, SwingConstants.LEFT);
         warningLabel.setBounds(20, 35, 260, 20);
         warningLabelPanel.add(warningLabel, c);
        }

       basePanel.add(Box.createVerticalGlue());
      basePanel.add(throttlePanel);

      basePanel.add(Box.createVerticalGlue());
      basePanel.add(warningLabelPanel);
      basePanel.add(Box.createVerticalGlue());
   }

    public void onStateChanged()
    {
       // locked is inherited. Disabling the combo, rather than only marking it non-editable, also
       // stops a new level being picked from the list.
       throttleCombo.setEnabled(!locked);
    }
    
    /**
     *  The only control, throttleCombo is registered here.
     */
    public void initControls()
    {
        // The key must match the name LoadThrottling passes to lookup.
        values = new Hashtable(1);
        // Must run after buildControls: before that throttleCombo is null, and Hashtable.put
        // throws NullPointerException on a null value.
        values.put("throttleCombo", throttleCombo);
    }
    
    /**
     *  Get the description that appears for this panel.
     */
    public String getDescription()
    {
       return translate("LOADTHROTTLINGDESC");
    }
      
}// end_class
