/*
 * Provides the shared frame for rule editors. setup binds the panel to its rule and context, then
 * builds a layout with a read-only description on the right and the subclass's controls in the
 * centre. Data moves through the rule: refresh calls pushToPanel, and commit calls pullFromPanel
 * only while the panel is unlocked. Text is translated through a bundle shared by all panels,
 * separate from the one in RuleBase.
 */
package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Framework.Tools.ResourceLoader;
import com.pelvaro.ima.Ext.Framework.context.ExtensionContext;
import com.pelvaro.ima.Ext.Widgets.panels.TransparentPanel;
import com.pelvaro.ima.Ext.Widgets.scroll.ScrollPaneUtil;
import com.pelvaro.ima.Ext.Widgets.text.DescriptionTextUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Base class for all UI panels that display RuleBase data.
 *
 */
public abstract class RuleBasePanel extends JPanel
{
  /**
   * Shared by all panels and loaded on the first setup; translate returns ids unchanged while it
   * is null.
   */
  private static ResourceBundle bundle = null;
  
  Hashtable values;
  JPanel contentPanel;
  JLabel titleLabel;
  RuleBase rule = null;
  short stateVersion;
  ExtensionContext context;
  JPanel bodyPanel;
  /**
   * Starts locked, so commit writes nothing back to the rule until setLocked(false) is called.
   */
  boolean locked = true;
  
  /**
   * The textarea control for the description text
   */
  JTextArea descriptionArea;

  
  /**
   * Get the description provided for this field
   */
  public String getDescription() {
      return null;
  }
    

  /**
   * The rule must be stored before buildLayout, because building ends with refresh, which calls
   * back into the rule. A failure while building is only printed and can leave the panel partly
   * built.
   */
  public void setup(RuleBase iRule, ExtensionContext iContext)
  {
    this.rule = iRule;
    this.context = iContext;
    if (bundle == null) { 
        bundle = ResourceLoader.loadRelativeBundle(this, "Resources.bundle");
    }
    try {
      buildLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Implemented by subclasses, this method creates the GUI elements of the panel
   *
   * @param iPanel the panel to which the gui elements should be added
   */
  public abstract void buildControls(JPanel iPanel);


  /**
   * Implemented by subclasses, this method initializes the GUI elements of the panel
   */
  public abstract void initControls();

  /**
   * @return the value stored under the given key.
   */
  public Object lookup(Object key) {
    // Hashtable.get gives null for an unknown key. Validate methods such as PageSwap's return this
    // result as the component to highlight.
    return values.get(key);
  }

  /**
   * Called to refresh all items on this panel.  By default, this
   * call is delegated to the RuleBase object.
   */
  public void refresh() {
    rule.pushToPanel();
  }

  /**
   * Called to commit the information that is currently set
   * in the panel's components to the rule itself. By default,
   * this call is delegated to the RuleBase object.
   */
  public void commit() {
    if (!this.locked) {
      rule.pullFromPanel();
    }
  }

  private void buildLayout() throws Exception {
    // Create the top level panel and its contents
    this.setLayout(new BorderLayout());

    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout());

    this.descriptionArea = new JTextArea();
    this.descriptionArea.setUI(new DescriptionTextUI());
    this.descriptionArea.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 10));
    JScrollPane jsp = new JScrollPane(this.descriptionArea,
                                      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // The description column keeps a 150 by 100 pixel size and wraps by word with no horizontal
    // scroll bar, so long text flows downward.
    jsp.setPreferredSize(new Dimension(150, 100));
    jsp.setMinimumSize(new Dimension(150, 100));
	ScrollPaneUtil.configure(jsp);
    this.descriptionArea.setEditable(false);
    this.descriptionArea.setLineWrap(true);
    this.descriptionArea.setWrapStyleWord(true);
    // A subclass description replaces the placeholder. The caret is moved to 0 afterwards so the
    // scroll pane opens at the start of the text.
    String description = getDescription();
    if (description == null) {
        description = new String("This is how the rule works.  You need to click some buttons until you get the behaviour you expect.");
    }
    this.descriptionArea.setText(description);
    this.descriptionArea.setCaretPosition(0);

    TransparentPanel jpTransparent = new TransparentPanel(jsp, false);
    jpTransparent.attach(this.descriptionArea);

    this.add(jpTransparent, BorderLayout.EAST);
    this.contentPanel = new JPanel();

    // Order matters: the controls must exist before initControls sets them up and before refresh
    // lets the rule push its values into them.
    this.buildControls(this.contentPanel);
    topPanel.add(this.contentPanel, BorderLayout.CENTER);


    this.initControls();
    this.refresh();

    this.add(topPanel, BorderLayout.CENTER);
    // Called once after building so a subclass can match the initial locked state.
    onStateChanged();
  }

  /**
   * This method is called whenever the state of the panel
   * changes. The default implementation does nothing, but this
   * method is provided to allow concrete panels to respond to
   * state changes such as the panel being displayed and/or
   * hidden. This method is typically called when the locked
   * property of the panel changes.
   */
  public void onStateChanged() {
  }


  /**
   * Every call, even one that keeps the same value, triggers onStateChanged.
   */
  public void setLocked(boolean iLocked) {
    this.locked = iLocked;
    onStateChanged();
  }

  public RuleBase getRule() {
    return this.rule;
  }
  
  public String translate(String id)
  {
      String retval = id;
      if (bundle != null) {
          try {
              retval = bundle.getString(id);
          } catch (MissingResourceException e) {
              retval = id;
          }
      }
      return retval;
  }

  /**
   * Gives an empty string before setup binds a rule, otherwise the rule's name.
   */
  public String toString() {
      if (this.rule == null) {
          return "";
      } else {
        return rule.getName();
      }
  }
}
