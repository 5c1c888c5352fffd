package com.pelvaro.ima.Ext.LMSRules;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 *  This class maintains a data model for the load throttling rule.
 *
 */
public class LoadThrottling extends RuleBase
{
    
    /**
     * Level runs from 1 to 5 and equals the combo index plus one. The default of 2 matches index
     * 1.
     */
    private int level;
    
    public LoadThrottling()
    {
      name = "LoadThrottling";
      type = 12;
    
      level = 2;
    }
   
    public String getPanelClassName()
    {
        return "com.pelvaro.ima.Ext.LMSRules.LoadThrottlingPanel";
    }
    
    /**
    * Serialize this rule for transport.
    */
    public byte[] saveState()
    {
        // The payload is a single four-byte int.
        ByteArrayOutputStream ba =
                      new ByteArrayOutputStream(4);
        DataOutputStream dos  = new DataOutputStream(ba);
        byte[] data = null;
        
        try
        {
            // Level passes through swapInt here and again in loadState, so both directions use
            // the same conversion.
            dos.writeInt(swapInt(level));
            data = ba.toByteArray();
        }
        catch (Exception e)
        {
            // On failure data stays null, and callers get null rather than a partial buffer.
            e.printStackTrace();
        }
    
        return data;
    }

    /**
     * Deserialize this rules data into the internal controls.
     *
     * @param version The version of the state (see getStateVersion).
     * @param buff Byte array of data as transported.
     */
    public void loadState(short version, byte[] buff)
    {
    
        // A null buffer leaves level unchanged. A buffer shorter than four bytes ends in
        // EOFException and also leaves it unchanged.
        if (buff != null)
        {
           ByteArrayInputStream stream = new ByteArrayInputStream(buff);
           DataInputStream dis = new DataInputStream(stream);
    
           try
           {
              level = swapInt(dis.readInt());
           }
           catch(EOFException eof)
           {
              eof.printStackTrace();
           }
           catch(IOException ioe)
           {
              ioe.printStackTrace();
           }
        }
    }
    
    /**
     * Read the data from the panel into this rule.
     */
    public void pullFromPanel()
    {
        Object ctrl = panel.lookup("throttleCombo");
    
        if (ctrl != null)
        {
            // Index 0 to 4 maps to level 1 to 5. With no selection getSelectedIndex returns -1,
            // giving level 0, which validate rejects.
            level = ((JComboBox) ctrl).getSelectedIndex();
            level++;
        }
    }
    
    /**
     * Write data from this rule to the GUI.
     */
    public void pushToPanel()
    {
        Object ctrl = panel.lookup("throttleCombo");
    
        if( ctrl != null )
        {
           JComboBox c = (JComboBox) ctrl;
    
           // An out-of-range level would make setSelectedIndex throw, so it falls back to index 1,
           // the default level 2.
           if ((level > 0) && level <= 5)
           {
               c.setSelectedIndex(level -1);
           }
           else
           {
               c.setSelectedIndex(1);
           }
           
        }
    }    

    /**
     * Validate the setting on this panel; the level must lie within 1-5.
     */
    public Object validate(Vector msgs)
    {
       Object errCtrl = null;
      
       if ((level <= 0 ) || (level > 5))
       {
          errCtrl = panel.lookup("throttleCombo");
          msgs.addElement(localize("LOADTHROTTLINGERR"));
       }
    
       return errCtrl;
    }
}// end_class
