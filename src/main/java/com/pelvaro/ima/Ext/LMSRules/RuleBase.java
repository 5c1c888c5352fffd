/*
 * Provides the common base for load-management rules. It holds a shared bundle for localized text,
 * reflective creation of the editing panel named by getPanelClassName, a changed flag, default
 * state and validation hooks, and byte-order helpers. A rule builds its panel with createPanel,
 * which calls the panel's setup. The panel then calls pushToPanel and pullFromPanel to move data
 * each way. validate may return one of the panel's components to point at the faulty input.
 */
package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Framework.Tools.ResourceLoader;
import com.pelvaro.ima.Ext.Framework.context.ExtensionContext;
import com.pelvaro.ima.Ext.LMS.RuleElement;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class is the abstract parent class of all LMS Resource Monitoring Rule classes.
 */
public abstract class RuleBase extends RuleElement implements Cloneable
{
	/**
	 * Shared by every rule instance and loaded lazily by whichever of the constructors,
	 * createPanel or localizeFor runs first. While it stays null, localize returns ids unchanged.
	 */
	private static ResourceBundle bundle = null;
	  /**
	   * Reference to the RuleBasePanel object for this rule
	   */
	  RuleBasePanel panel = null;
	  
	  /**
	   * Indicates if this rule element has changed since it was last saved
	   */
	  boolean changed = false;
	  
	  public RuleBase() {
	      if (bundle == null) { 
	            bundle = ResourceLoader.loadBundle(this, "com.pelvaro.ima.Ext.LMSRules.Resources.bundle");
	        }
	  }

	  public RuleBase(String iName) {
	      super(iName);
          if (bundle == null) { 
                bundle = ResourceLoader.loadBundle(this, "com.pelvaro.ima.Ext.LMSRules.Resources.bundle");
            }
	  }



	  /**
	   * Create a UI panel that can maintain the rule's data
	   *
	   * @return The Panel or null if this rule doesn't have a panel
	   */
	  public RuleBasePanel createPanel(ExtensionContext context)
	  {
	    String className = this.getPanelClassName();
	    if (bundle == null) {
	        bundle = ResourceLoader.loadRelativeBundle(this, "Resources.bundle");
	    }
	    if(className != null)
	    {
	      try {
	        // The panel class is loaded and instantiated by name, so it needs a no-argument
	        // constructor and must extend RuleBasePanel. Each caught failure is only printed and
	        // leaves panel as it was.
	        Class panelClass = Class.forName(className);
	        if (panelClass != null)
	        {
	          panel = (RuleBasePanel)panelClass.newInstance();
	          if(panel != null) {
	            panel.setup(this, context);
	          }
	        }
	      } catch (ClassNotFoundException e) {
	        System.out.println("ClassNotFoundException in createPanel");
	      } catch (InstantiationException e) {
	        System.out.println("InstantiationException in createPanel");
	      } catch (IllegalAccessException e) {
	        System.out.println("IllegalAccessException in createPanel");
	      }
	    }

	    // Returns the field rather than a local, so after a failed creation the caller gets any
	    // earlier panel, or null if none was ever made.
	    return panel;

	  }

	  /**
	   * @return The RuleBasePanel object for this rule
	   */
	  public RuleBasePanel getPanel() {
	    return panel;
	  }

	  /**
	   * Gets all the data from the UI back in to the rule
	   */
	  public abstract void pullFromPanel();

	  /**
	   * Pushes all the rule's data out to the UI
	   */
	  public abstract void pushToPanel();


	  /**
	   * Indicates if this rule element has changed since it was last saved
	   */
	  public boolean getChanged() {
	    return changed;
	  }

	  /**
	   * Indicates if this rule element has changed since it was last saved
	   */
	  public void setChanged(boolean newChanged) {
	    changed = newChanged;
	  }

	  /**
	   * Ensure the users data is valid.
	   *
	   * @param errorMessages
	   *             A vector that this method fills with error messages.
	   *
	   * @return an Object that caused the validation failure, or null
	   *         if the validation succeeded.
	   */
	  public Object validate(Vector errorMessages)
	  {
	    // no error by default
	    return null;
	  }

	  /**
	   * Default state hooks: nothing is read, saveState returns null and getStateVersion reports
	   * 1. Scheduling overrides loadState and saveState to persist its schedule.
	   */
	  public void loadState(short version, byte[] state)
	  {
	  }

	  public byte[] saveState()
	  {
	    return null;
	  }

	  public short getStateVersion()
	  {
	    return 1;
	  }

	  /**
	   * Falls back to the id itself when the bundle is not loaded or lacks the key, so a missing
	   * translation shows the key instead of failing.
	   */
	  public static String localize(String id)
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
	  
	public void localizeName() {
		localizedName = localize(name);
	}
	
	/**
	 * Lets callers without a rule instance load the bundle, using parent as the reference object
	 * for ResourceLoader, before translating.
	 */
	public static String localizeFor(Object parent, String id) {
	    if (bundle == null) { 
	        bundle = ResourceLoader.loadBundle(parent, "com.pelvaro.ima.Ext.LMSRules.Resources.bundle");
	    }
	    return localize(id);
	}
  /**
   * @return the name of the RuleBasePanel which represents this rule or null if this rule doesn't have a panel
   */
  public String getPanelClassName() {
    return null;
  }
  
  /**
   * Reverses the two bytes, e.g. 0x1234 becomes 0x3412. The mask after the right shift drops the
   * sign bits that >> copies in for negative values.
   */
  public short swapShort(short x) {
	    return (short)((((x << 8) & 0xFF00) | ((x >> 8) & 0xFF)));
  }
  
  /**
   * Reverses four bytes, e.g. 0x12345678 becomes 0x78563412. Each shifted copy is masked down to
   * the single byte it contributes.
   */
  public int swapInt(int x){
	   return (((x << 24) & 0xFF000000)  |
		   (((x << 8) & 0xFF0000))     |
		   (((x >> 8) & 0xFF00))       |
		   (((x >> 24) & 0xFF)) );
  }
  
  /**
   * The same reversal over eight bytes. The masks on the right shifts discard sign extension, so a
   * negative input still swaps correctly.
   */
  public long swapLong(long x) {
	   return (((x << 56) & 0xFF00000000000000L) |
		      ((x << 40) & 0x00FF000000000000L) |
		      ((x << 24) & 0x0000FF0000000000L) |
		      ((x << 8)  & 0x000000FF00000000L) |
		      ((x >> 8)  & 0x00000000FF000000L) |
		      ((x >> 24) & 0x0000000000FF0000L) |
		      ((x >> 40) & 0x000000000000FF00L) |
		      ((x >> 56) & 0x00000000000000FFL));
  }
  
  @Override
  public boolean equals(java.lang.Object obj) {
	  return this == obj;
      
  }

  @Override
  public synchronized Object clone()
      {
      return super.clone();
      }
  
  

}
