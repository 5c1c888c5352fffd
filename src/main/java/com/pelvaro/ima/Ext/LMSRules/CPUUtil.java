package com.pelvaro.ima.Ext.LMSRules;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTextField;

// Class CPUUtil stores the information for the CPUUtil rule.
public class CPUUtil extends RuleBase
{
  /**
   * Stored in hundredths of a percent: 90 on the panel is held as 9000.
   */
  int highThreshold;                  // high threshold
  int lowThreshold;                   // low threshold

  public CPUUtil()
  {
    name = "CPUUtil";
    type = 1;
    // Defaults of 90% high and 10% low.
    highThreshold = 9000;
    lowThreshold = 1000;
  }// constructor

  // returns the class name that will handle the panel for this rule
  public String getPanelClassName()
  {
    return "com.pelvaro.ima.Ext.LMSRules.CPUUtilPanel";
  }// getPanelClassName

  // writes the bytes that represent this protocol to a byte array
  public byte[] saveState()
  {
    byte []data = null;
    // The wire form is 4 bytes: high then low, each as a 16-bit value through swapShort. loadState
    // reads them in the same order.
    ByteArrayOutputStream stream = new ByteArrayOutputStream(4 /* initial size */);
    DataOutputStream ds = new DataOutputStream (stream);

    try
    {
      // The cast to short keeps the value for the validated range 0..10000.
      ds.writeShort (swapShort((short)highThreshold)); // high threshold
      ds.writeShort (swapShort((short)lowThreshold));   // low threshold
      data = stream.toByteArray();
    }
    catch ( IOException e )
    {
    }

    return data;
  }// saveState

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
      // The 0xFFFF mask reads the short as unsigned, so a value above 32767 does not become
      // negative.
      highThreshold = swapShort( ds.readShort( ) ) & 0xFFFF;           // high threshold
      lowThreshold = swapShort( ds.readShort( ) )& 0xFFFF;             // low threshold
    }
    catch (EOFException eof)
    {
    }
    catch (IOException ioe)
    {
    }
  }// loadState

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
        // The panel holds whole percent, and times 100 gives the stored unit: 75 becomes 7500. A
        // failed parse gives -1, which validate rejects.
        highThreshold = (Integer.parseInt( data ) ) * 100;
      }
      catch( NumberFormatException e )
      {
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
        lowThreshold = (Integer.parseInt( data ) ) * 100;
      }
      catch( NumberFormatException e )
      {
        lowThreshold = -1;
      } // ensures data is integer
    }// ensures component is found
  }// pullFromPanel

  // called when the panel is asking the rule to fill the data into the panel
  public void pushToPanel()
  {
    Object component = panel.lookup( "High" );
    if ( component != null )
    {
      JTextField field = (JTextField)component;
      // Integer division back to percent: 7550 shows as 75.
      field.setText( String.valueOf( highThreshold / 100 ) );
    }//ensures component is found;

    component = panel.lookup( "Low" );
    if ( component != null )
    {
      JTextField field = (JTextField)component;
      field.setText( String.valueOf( lowThreshold / 100) );
    }//ensures component is found;
  }// pushToPanel

  // Validates the information in the panel.
  // @param(output) errors a collection of the errors
  // @returns a component that should receive focus, otherwise null
  public Object validate(Vector errors)
  {
    // Only the first failing check adds a message. The high range is checked first, then high
    // above low. Low is range-checked only when both earlier checks pass, and equal thresholds are
    // rejected.
    Object result = null;

    // validate the high threshold
    if ( (highThreshold > 10000) || (highThreshold < 0) )
    {
      result = panel.lookup( "High" );
      errors.addElement (localize("CPUUTILRANGEERROR"));
    }
    else
      if ( highThreshold <= lowThreshold )
      {
        result = panel.lookup( "High" );
        errors.addElement (localize("THRESHOLDERR"));
      }// ensures false ranges do not exist - the low >= high
      else
        if ( (lowThreshold > 10000) || (lowThreshold < 0) )
      {
        result = panel.lookup( "Low" );
        errors.addElement (localize("CPUUTILRANGEERROR"));
      }// ensures low threshold is within range

    return result;
  }// validate
}// class CPUUtil
