package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Framework.DataTypes.ApplicationId;
import com.pelvaro.ima.Ext.Framework.listeners.DataListener;
import com.pelvaro.ima.Ext.LMS.ApplicationList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

// Class AppUsers stores the information for the ApplicationUsers rule.
public class AppUsers extends RuleBase
{
  /**
   * Stays null until loadState or a panel selection sets it.
   */
  private ApplicationId application;                  // application id
  private short userCount;                            // number of users
  private ApplicationList appList;                    // list of applications

  // Constructor
  public AppUsers()
  {
    name = "AppUsers";
    type = 10;
    application = null;
    // Default count. validate accepts 1 to 10000, the same range the panel's NumericDocument uses.
    userCount = 100;
    appList = new ApplicationList();
  }

  // returns the class name that will handle the panel for this rule
  public String getPanelClassName()
  {
    return "com.pelvaro.ima.Ext.LMSRules.AppUsersPanel";
  }

  // writes the bytes that represent this protocol to a byte array
  public byte[] saveState()
  {
    byte []data = null;
    // The wire form is 12 bytes: the 8-byte application id, 2 reserved bytes written as zero, then
    // the 2-byte user count. loadState reads the same fields in the same order.
    ByteArrayOutputStream stream = new ByteArrayOutputStream(12 /* initial size */);
    DataOutputStream ds = new DataOutputStream (stream);

    try
    {
      // Each field passes through a swap helper, and loadState applies the matching swap, so the
      // two methods must change together.
      ds.writeLong(swapLong(application == null ? 0 : application.id));   // application id
      ds.writeShort(swapShort((short)0));            // reserved
      ds.writeShort(swapShort(userCount));           // user count
      data = stream.toByteArray();
    }
    catch (Exception e)
    {
    }

    return data;
  }

  // retrieves the properties of the protocol from the byte array
  public void loadState (short version, byte[] data)
  {
    if (data == null)
    {
      // Null data leaves the current values untouched.
      return;
    }

    ByteArrayInputStream stream = new ByteArrayInputStream(data);
    DataInputStream ds = new DataInputStream (stream);

    // Short data ends in an EOFException. A field read before that point takes its new value, and
    // later fields keep their old ones.
    try
    {
      application = new ApplicationId(swapLong(ds.readLong()));   // application id
      // The reserved short is read only to move past it.
      swapShort(ds.readShort());                            // reserved
      userCount = swapShort(ds.readShort());              // user count
    }
    catch (EOFException eof)
    {
    }
    catch (IOException ioe)
    {
    }
  }

  // called when the panel is asking the rule to retrieve information from the panel
  public void pullFromPanel()
  {
    // get the application
    Object component = panel.lookup( "Applications" );
    if ( component != null )
    {
      JComboBox box = (JComboBox) component;
      String appName = (String)box.getSelectedItem();
      // A name with no match leaves the previously held application in place.
      ApplicationId current = appList.findByName( appName );
      if (current != null)
      {
        application = current;
      }
    }// ensures component is found

    // get the user count
    component = panel.lookup( "UserCount" );
    if ( component != null )
    {
      JTextField field = (JTextField)component;
      String data = field.getText();
      try
      {
        // Text above 32767 also fails to parse here. The -1 it gets is outside validate's range,
        // so the error is reported there.
        userCount = Short.parseShort(data);
      }
      catch( NumberFormatException e )
      {
        // show validation error later
        userCount = -1;
      } // ensures data is integer
    }// ensures component is found
  }

  // called when the panel is asking the rule to fill the data into the panel
  public void pushToPanel()
  {
    // get the user count
    Object component = panel.lookup( "UserCount" );
    if (component != null)
    {
      JTextField field = (JTextField)component;
      field.setText (String.valueOf( userCount ) );
    }//ensures component is found;

    // The combo box is filled in the listener's refreshApplications callback, not directly in this
    // method.
    appList.addListener( new DataListener () {
         public void DataUpdated () {
             return;                     // nothing to do
         }
         public void refreshApplications() {
           Object component = panel.lookup( "Applications" );
           if ( component == null )
           {
             return;
           }
           DefaultListModel model;

           JComboBox box = (JComboBox)component;
           String appName;
           model = (DefaultListModel)box.getModel();
           // Cleared first so that a repeat refresh does not duplicate the entries.
           model.clear();

           Enumeration names = appList.getNames();
           while ( names.hasMoreElements() )
           {
             model.addElement( names.nextElement() );
           }

           // show the saved selection
           if ( ( application != null ) && ( application.id != 0 ) )
            {
              appName = appList.getName( application );
              if ( appName == null )
              {
                // A saved id that is not in the list is shown as a placeholder at index 0 and
                // selected, instead of picking some other application.
                model.insertElementAt( RuleBase.localize( "APPUSERAPPNOTFOUND" ), 0 );
                box.setSelectedIndex( 0 );
              }
              else
                box.setSelectedItem( appName );
            }
            else
            {
              // An empty list gets a 'none' entry, because setSelectedIndex(0) throws on an empty
              // combo box.
              if ( box.getItemCount() == 0 ) // add a 'None' if necessary
                model.addElement( RuleBase.localize( "APPUSERNONEFOUND" ) );
              box.setSelectedIndex( 0 );
            }
            // Rerun after the item count changes, since the panel enables the combo box only when
            // it has more than one item.
            panel.onStateChanged();                    // update the edit state
         }
       } );
  }

  // Validates the information in the panel.
  // @param(output) errors a collection of the errors
  // @returns a component that should receive focus, otherwise null
  public Object validate(Vector errors)
  {
    // -1 from a failed parse and the short range both fall outside 1..10000, so they end here.
    Object result = null;

    // user count
    if ( ( this.userCount <= 0 ) || (this.userCount > 10000) )
    {
      result = panel.lookup( "UserCount" );
      errors.addElement( RuleBase.localize("APPUSERERRMSG" ) );
    }// ensures count is valid
    return result;
  }
}
