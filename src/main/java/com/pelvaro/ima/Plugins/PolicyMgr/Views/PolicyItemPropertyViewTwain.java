/*
 * Edits the TWAIN redirection setting through an Enable/Disable pair, a lossy-compression check
 * box and a compression-level combo. These controls are backed by compressionEnabled and
 * compressionLevel, which are loaded from and saved to PolicySettings. applyState(true) pushes the
 * fields into the controls, and applyState(false) reads them back; tabChanging triggers the
 * read-back. In full mode, any click on a button or the check box runs refreshState to enable or
 * disable the dependent controls. Level 0 means no lossy compression, 1 low, 2 moderate and any
 * other value high.
 */
package com.pelvaro.ima.Plugins.PolicyMgr.Views;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.TabData;
import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Framework.events.ViewChangedListener;
import com.pelvaro.ima.Ext.Framework.ui.controls.CheckWrapper;
import com.pelvaro.ima.Ext.Framework.ui.controls.ComboWrapper;
import com.pelvaro.ima.Ext.Framework.ui.controls.OptionButton;
import com.pelvaro.ima.Ext.Framework.ui.controls.TextLabel;
import com.pelvaro.ima.Ext.Widgets.labels.WrappedLabel;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyLayoutConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyResources;
import com.pelvaro.ima.Plugins.PolicyMgr.policydata.PolicySettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This class represents the properties panel that displays
 * the properties of TWAIN redirection policy item.
 * <BR>Controls:</BR>
 *  <UL>
 *  <LI>1 ComboBox - Compression Level
 *  <LI>2 RadioButtons - Disable / Enable
 *  <LI>1 CheckBox - Lossy Compression Enable
 *  </UL>
 */
public class PolicyItemPropertyViewTwain extends PolicyItemPropertyView implements ActionListener, ViewChangedListener
{

  public PolicyItemPropertyViewTwain(PolicyItemContext context, int viewMode, String policyKey, int policyId, int registrationId)
  {
      // No instructions key is passed to the superclass, because buildLayout adds its own
      // instruction text chosen by mode.
      super(context, policyId, policyKey, "", ViewConstants.SETTING_VIEW, viewMode, PolicyResources.policyTable.lookup(policyKey), registrationId);
      try
      {         
          buildLayout();        
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      // The view is marked initialized even when buildLayout failed, since that exception is only
      // printed.
      setInitialized(true);
  }

  /** Loads the stored values from the settings */
  public void loadState()
  {
    PolicySettings ps = getSettings();
    // The stored flag is an int, and any nonzero value counts as enabled.
    compressionEnabled = (ps.getTwainEnabled() != 0);
    compressionLevel = ps.getTwainCompressionLevel();
    super.loadState();
  }

  /** Stores the values in the settings */
  public boolean saveState(boolean validate)
  {
    if(super.saveState(validate))
    {
      PolicySettings ps = getSettings();
      // The flag is written back as 1 or 0, and only after the superclass save succeeds.
      ps.setTwainEnabled((compressionEnabled) ? 1 : 0);
      ps.setTwainCompressionLevel(compressionLevel);
      return true;
    }
    return false;
  }

  /** Updates the controls from the stored values (true), or the stored values from the controls (false) */
  public void applyState(boolean toControls)
  {
      super.applyState(toControls);

      // Set the state values
      if (toControls)
      {
          beginUpdate();

          disableButton.setSelected(!compressionEnabled);
          enableButton.setSelected(compressionEnabled);
          // The check box is usable only while Enable is both enabled and selected.
          lossyCheckBox.setEnabled(enableButton.isEnabled() && enableButton.isSelected());
          lossyCheckBox.setSelected((compressionLevel != 0));
          // The combo follows the stored level rather than the check box: it is enabled when
          // Enable is enabled and the level is nonzero.
          compressionLevelCombo.setEnabled(enableButton.isEnabled() &&
              compressionLevel != 0);
            
        // For a new item the dependent controls are hidden rather than only disabled. For example,
        // enabled with level 0 shows the check box but hides the compression label and combo.
        if(isNewItem())
        {
          lossyCheckBox.getLabelComponent().setVisible(compressionEnabled);
          lossyCheckBox.getExtraComponent().setVisible(compressionEnabled);
          compressionLabel.setVisible(
            compressionEnabled &&
            compressionLevel != 0);
          compressionLevelCombo.setVisible(
            compressionEnabled &&
            compressionLevel != 0);
        }

        // Level 1 picks low and 2 picks moderate; anything else, including 0, picks high. So an
        // unchecked lossy box still shows high in the disabled combo.
        switch (compressionLevel)
        {
          case 1: compressionLevelCombo.setSelectedItem(lowLabel); break;
          case 2: compressionLevelCombo.setSelectedItem(moderateLabel); break;
          default: compressionLevelCombo.setSelectedItem(highLabel); break;
        }

        endUpdate();
      }
      else
      {        
        // Disable takes priority. Any other case, including neither button selected, counts as
        // enabled.
        if(disableButton.isSelected())
        {
          compressionLevel = 0;
          compressionEnabled = false;
        }
        else
        {
          compressionEnabled = true;
          // An unchecked box forces level 0, whatever the combo shows.
          if(!lossyCheckBox.isChecked()) compressionLevel = 0;
          else
          {
            // The selected item is matched by its label text, so an item that is neither the low
            // nor the moderate label maps to 3.
            if(compressionLevelCombo.getSelectedItem().equals(lowLabel)) compressionLevel = 1;
            else if (compressionLevelCombo.getSelectedItem().equals(moderateLabel)) compressionLevel = 2;
            else compressionLevel = 3;
            
          }
        }
      }
  }

  public boolean acceptsInput(boolean showError)
  {
    return true;
  }

  public void reset()
  {

  }

  /** Cleanup UI components and references */
  public void cleanup()
  {
    super.cleanup();

    if(enableButton != null)
    {
        enableButton.dispose();
        enableButton = null;
    }
    
    if(disableButton != null)
    {
        disableButton.dispose();
        disableButton = null;
    }
    
    if(lossyCheckBox != null)
    {
        lossyCheckBox.dispose();
        lossyCheckBox = null;
    }
    
    if(compressionLevelCombo != null)
    {
        compressionLevelCombo.dispose();
        compressionLevelCombo = null;
    }
  }

  /** Builds the Property View for the current item */
  private void buildLayout()
  throws Exception
  {
    setLayout(new GridBagLayout());
    setPreferredSize(new Dimension(320, 320));

    // Here the version note depends on a global check rather than on policyKey.
    if(PolicyResources.hasVersionNote())
    {
        WrappedLabel versionNoteLabel = new WrappedLabel();
        versionNoteLabel.setText(PolicyResources.getInstance().getString("Version_Note"));
        Font font = versionNoteLabel.getFont();
        Font fontBold = font.deriveFont(font.getStyle() | Font.BOLD);
        versionNoteLabel.useDefaultFont = false;
        versionNoteLabel.setFont(fontBold);
        add(versionNoteLabel, new GridBagConstraints(0,0,2,1,1.0,0.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_HEADER,0,0));
    }

    // instruction text
    String instructionText = PolicyResources.getInstance().getString(isFullMode() ? "Twain_Instructions" : "Twain_Instructions_Monitor");
    WrappedLabel instructionLabel = new WrappedLabel(instructionText);
    add(instructionLabel, new GridBagConstraints(0,1,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, PolicyLayoutConstants.INSETS_HEADER,0,0));

    // create the disable radio button
    String disableLabel = PolicyResources.getInstance().getString("Twain_Disable");
    disableButton = new OptionButton(this, 1);

    disableButton.setText(MnemonicUtil.stripMnemonic(disableLabel));

    // set the mnemonic
    MnemonicUtil.setMnemonic(disableButton, disableLabel);

    // add radio buttons
    add(disableButton.getComponent(), new GridBagConstraints(0,2,2,1,0.0,0.0, GridBagConstraints.WEST,GridBagConstraints.NONE, PolicyLayoutConstants.INSETS_OPTION,0,0));

    // create and add the enable radio button
    String enableLabel = PolicyResources.getInstance().getString("Twain_Enable");
    enableButton = new OptionButton(this, 1);

    enableButton.setText(MnemonicUtil.stripMnemonic(enableLabel));

    // set the mnemonic
    MnemonicUtil.setMnemonic(enableButton, enableLabel);

    // add radio buttons
    add(enableButton.getComponent(), new GridBagConstraints(0,3,2,1,0.0,0.0, GridBagConstraints.WEST,GridBagConstraints.NONE, PolicyLayoutConstants.INSETS_OPTION,0,0));

    // monitor item uses no event listeners
    if(isFullMode())
    {
        // In full mode the pair shares a ButtonGroup, so only one can be selected. Each click runs
        // actionPerformed, which calls refreshState.
        ButtonGroup bg = new ButtonGroup();
        bg.add((AbstractButton)enableButton.getComponent());
        bg.add((AbstractButton)disableButton.getComponent());
        ((AbstractButton)disableButton.getComponent()).addActionListener(this);
        ((AbstractButton)enableButton.getComponent()).addActionListener(this);
    }

    String lossy = PolicyResources.getInstance().getString("Twain_Lossy_Compression");
    lossyCheckBox = new CheckWrapper(this, 0);
    lossyCheckBox.setText(MnemonicUtil.stripMnemonic(lossy));

    // monitor item uses no event listeners
    if(isFullMode())
    {
        MnemonicUtil.setMnemonic(lossyCheckBox, lossy);
        ((JCheckBox)lossyCheckBox.getComponent()).addActionListener(this);
    }

    // add the lossy check box
    add(lossyCheckBox.getComponent(), new GridBagConstraints(0,4,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(9,28,0,12),0,0));

    // create the compression level label
    String compressLevelLabel = PolicyResources.getInstance().getString("Twain_Compression");
    compressionLabel = new TextLabel(this);
    compressionLabel.setText(MnemonicUtil.stripMnemonic(compressLevelLabel));

    // monitor item uses no event listeners
    Insets labelInsets = new Insets(6,32,0,12);
    // Full mode uses the shared indented-label insets and sets a mnemonic. Otherwise the label
    // uses fixed insets of 6, 32, 0, 12.
    if(isFullMode())
    {
        MnemonicUtil.setMnemonic(compressionLabel, compressLevelLabel);
        labelInsets = PolicyLayoutConstants.INSETS_INDENTED_LABEL;
    }

    // add the compression label
    add(compressionLabel, new GridBagConstraints(0,5,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,labelInsets,0,0));

    // create the combo box
    compressionLevelCombo = new ComboWrapper(this);

    // the label belongs to the combo box
    compressionLabel.setLabelFor(compressionLevelCombo.getComponent());

    // create the combo box contents
    highLabel = PolicyResources.getInstance().getString("Twain_High");
    moderateLabel = PolicyResources.getInstance().getString("Twain_Moderate");
    lowLabel = PolicyResources.getInstance().getString("Twain_Low");
    // Items are added as high, moderate, low, which is the reverse of the level numbers 3, 2, 1
    // used in applyState.
    compressionLevelCombo.addItem(highLabel);
    compressionLevelCombo.addItem(moderateLabel);
    compressionLevelCombo.addItem(lowLabel);

    // add the combo box
    add(compressionLevelCombo.getComponent(), new GridBagConstraints(0,6,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, PolicyLayoutConstants.INSETS_INDENTED_CONTROL,0,0));

    String compressLevelNoteLabel = PolicyResources.getInstance().getString("Twain_Compression_Note");
    WrappedLabel compressNoteLabel = new WrappedLabel(compressLevelNoteLabel);
    add(compressNoteLabel, new GridBagConstraints(0,7,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, PolicyLayoutConstants.INSETS_INDENTED_CONTROL,0,0));

    // establish layout using a spacer at the end
    JPanel filler = new JPanel();
    // The filler is the only row with weighty 1.0, so it takes the spare height and keeps the rows
    // above at the top.
    add(filler, new GridBagConstraints(0,8,2,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, PolicyLayoutConstants.INSETS_FILLER,0,0));

    validate();
    endUpdate();
  }

  /**
   * Update UI controls
   */
  public void refreshState()
  {
      // Both buttons are always re-enabled here. The check box follows the Enable selection, and
      // the combo needs Enable selected and the box both enabled and checked. For example,
      // clicking Disable turns off both the check box and the combo.
      disableButton.setEnabled(true);
      enableButton.setEnabled(true);
      lossyCheckBox.setEnabled(enableButton.isSelected());
      compressionLevelCombo.setEnabled(enableButton.isSelected() && lossyCheckBox.isEnabled() && lossyCheckBox.isChecked());
  }

  /**
   * Provides a string description of the PolicyItemPropertyViewTwain class
   */
  public String toString()
  {
    return "PolicyItemPropertyViewTwain";
  }

// event handling
//-----------------------------------------------------------------------------

  public void actionPerformed(ActionEvent e)
  {
    // This only updates which controls are enabled. The fields change later, through
    // applyState(false).
    refreshState();
  }

  public boolean tabChanging(String title, TabData tab)
  {
    // Selecting this tab copies the current control values into compressionEnabled and
    // compressionLevel, and the method always returns true.
    applyState(false);
    return true;
  }

  public void tabCreated(String title, TabData tab) {}

  public void onTabDeselected(String title, TabData tab) {}

  public void onTabClosed(String title, TabData tab) {}

// data members
//-----------------------------------------------------------------------------

  /** Selected state of the enable button */
  protected boolean compressionEnabled;

  /** The compression level */
  protected int compressionLevel;

  /** The labels used for the combo box */
  private String lowLabel;
  private String moderateLabel;
  private String highLabel;

  /** The enable/disable buttons */
  private OptionButton enableButton;
  private OptionButton disableButton;

  /** Used to enable/disable lossy compression */
  private CheckWrapper lossyCheckBox;

  /** Used to display the compression level label*/
  private TextLabel compressionLabel;
  
  /** Used to select the compression level */
  private ComboWrapper compressionLevelCombo;
}
