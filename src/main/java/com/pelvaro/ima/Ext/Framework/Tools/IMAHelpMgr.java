/*
 * Opens help entries by turning a help tag into a number through a resource bundle and passing
 * that number to a native method. The initialize method runs once, loads the native library and,
 * if that works, loads the tag-to-number map. Both showHelp overloads rely on initialize having
 * already run. If the library failed to load, showHelp does nothing.
 */
package com.pelvaro.ima.Ext.Framework.Tools;

import java.awt.Window;
import java.util.ResourceBundle;

public
class IMAHelpMgr {
  
  /**
   * Filled in lazily by the ternaries that call loadClass, so Class.forName runs only while this
   * is still null.
   */
  static Class ownerClass;
  
  static private boolean helpAvailable = true;
  static private boolean initialized = false;

  static private ResourceBundle helpMap;

  public synchronized static void initialize() {

    if (!initialized) {
      // Set before the load is tried, so a failed library load is not retried on later calls.
      initialized = true;
      
      try {
        //
        // Load native part of the Help file.
        // 
        System.loadLibrary("cmc-help");
      }
      catch (Throwable exc) {
        //
        // Native help library is unavailable, so help is disabled.
        //
        System.out.println("Could not load cmc-help library: " + exc);
        // Once false, the map is never loaded and showHelp ignores every tag.
        helpAvailable = false;
      }

      //
      // Load the map from help tags to help numbers.
      //
      if (helpAvailable) {
        helpMap = ResourceLoader.loadBundle((ownerClass == null? 
                       ownerClass = loadClass("com.pelvaro.ima.Ext.Framework.Tools.IMAHelpMgr"): 
                       ownerClass), "com.pelvaro.ima.Ext.Framework.Resources.help");
      }
    }
  }

  /*
   * Shows help for a given tag.
   */
  public static void showHelp(String helpTag) {
    showHelp(helpTag, ClientApp.getInstance().getMainWindow());
  }

  /*
   * Shows help for a given tag.
   */
  public static void showHelp(String helpTag, Window parentWindow) {
    if (helpTag == null) {
      return;
    }

    if (helpAvailable) {

      // The tag itself is passed as the fallback, so an unchanged result is treated as a missing
      // entry.
      String helpNumber = ResourceLoader.lookup(helpMap, helpTag, helpTag);
      if (helpNumber.equals(helpTag)) {
        System.out.println("Could not find help tag: " + helpTag);
      }
      else {
        // A mapped value that is not a decimal integer throws NumberFormatException here, before
        // the try block.
        int helpKey = Integer.parseInt(helpNumber);
        boolean success = false;

        //
        // Open help through the native call.
        //
        try {
          success = openHelpByNumber(helpKey, parentWindow);
        
          if (!success) {
            // Help could not be opened; tell the user.
            String errMsg = ResourceLoader.getString(ResourceLoader.loadBundle(ownerClass == null? 
                                    ownerClass = loadClass("com.pelvaro.ima.Ext.Framework.Tools.IMAHelpMgr"): 
                                    ownerClass, "com.pelvaro.ima.Ext.Framework.Resources.bundle"), "ErrorHelpNotFound", "ErrorHelpNotFound");

            ClientApp app = ClientApp.getInstance();
            app.showMessage(errMsg, 0x161C);
          }
        } 
        catch (Throwable exc) {
          // Failures from the native call or the message display are only printed, never passed to
          // the caller.
          System.out.println("Could not open help due to exception: " + exc);
        }
      }
    }
  }

  private native static boolean openHelpByNumber(int resourceNbr, Window parentWindow);

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // Turns the checked exception into an Error, so the inline ternaries need no try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
