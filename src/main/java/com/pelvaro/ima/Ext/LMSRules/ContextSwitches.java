package com.pelvaro.ima.Ext.LMSRules;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTextField;

// Class ContextSwitches stores the information for the Context Switches rule.
public class ContextSwitches extends RuleBase
{
  /**
   * Raw counts. Unlike CPUUtil, no scaling is applied between the panel and storage.
   */
  int highThreshold;                  // high threshold
  int lowThreshold;                   // low threshold

  // Constructor
  public ContextSwitches()
  {
    name = "ContextSwitches";
    type = 2;
    highThreshold = 16000;
    lowThreshold = 900;
  }

  // returns the class name that will handle the panel for this rule
  public String getPanelClassName()
  {
    return "com.pelvaro.ima.Ext.LMSRules.ContextSwitchesPanel";
  }

  // writes the bytes that represent this protocol to a byte array
  public byte[] saveState()
  {
    byte []data = null;
    // The wire form is 8 bytes: high then low, each a 32-bit int through swapInt. loadState reads
    // them in the same order.
    ByteArrayOutputStream stream = new ByteArrayOutputStream(8 /* initial size */);
    DataOutputStream ds = new DataOutputStream (stream);

    try
    {
      ds.writeInt( swapInt(highThreshold) );   // high threshold
      ds.writeInt( swapInt(lowThreshold));     // low threshold
      data = stream.toByteArray();
    }
    catch (IOException e)
    {
    }

    return data;
  }

  // retrieves the properties of the protocol from the byte array
  public void loadState (short version, byte[] data)
  {
    if (data == null)
    {
      return;
    }

    ByteArrayInputStream stream = new ByteArrayInputStream(data);
    DataInputStream ds = new DataInputStream (stream);

    try
    {
      highThreshold = swapInt( ds.readInt() );   // high threshold
      lowThreshold = swapInt( ds.readInt() );    // low threshold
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
    Object component = panel.lookup( "High" );
    if (component != null)
    {
      JTextField field = (JTextField)component;
      String data = field.getText();
      try
      {
        // Text larger than Integer.MAX_VALUE fails to parse and becomes -1, which validate
        // rejects.
        highThreshold = Integer.parseInt( data );
      }
      catch( NumberFormatException e )
      {
        // show validation error later
        highThreshold = -1;
      } // ensures data is integer
    }// ensures component is found

    component = panel.lookup( "Low" );
    if ( component != null )
    {
      JTextField field = (JTextField)component;
      String data = field.getText();
      try
      {
        lowThreshold = Integer.parseInt( data );
      }
      catch( NumberFormatException e )
      {
        // show validation error later
        lowThreshold = -1;
      } // ensures data is integer
    }// ensures component is found
  }

  // called when the panel is asking the rule to fill the data into the panel
  public void pushToPanel()
  {
    Object component = panel.lookup( "High" );
    if ( component != null )
    {
      JTextField field = (JTextField)component;
      field.setText( String.valueOf( highThreshold ));
    }// ensures component is found

    component = panel.lookup( "Low" );
    if (component != null)
    {
      JTextField field = (JTextField)component;
      field.setText( String.valueOf( lowThreshold ) );
    }// ensures component is found
  }

  // Validates the information in the panel.
  // @param(output) errors a collection of the errors
  // @returns a component that should receive focus, otherwise null
  public Object validate(Vector errors)
  {
    // Only the first failure is reported: high negative, then high not above low, then low
    // negative. Equal thresholds are rejected.
    Object result = null;

    // validate the high threshold
    if ( highThreshold < 0 )
    {
      result = panel.lookup( "High" );
      errors.addElement (localize("CONTEXTSWITCHRANGEERROR"));
    }
    else
      if ( highThreshold <= lowThreshold )
      {
        result = panel.lookup( "High" );
        errors.addElement (localize("THRESHOLDERR"));
      } // ensures ranges are correct
      else
        if ( lowThreshold < 0 )
        {
          result = panel.lookup( "Low" );
          errors.addElement (localize("CONTEXTSWITCHRANGEERROR"));
        }

    return result;
  }
}
