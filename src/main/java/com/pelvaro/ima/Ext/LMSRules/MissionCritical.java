package com.pelvaro.ima.Ext.LMSRules;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.swing.JComboBox;

/**
 * This rule holds the mission critical level of this server. The level is
 * the selected index of the level combo box plus one.
 */
public class MissionCritical extends RuleBase
{

    /**
     * Level equals the combo index plus one. It starts at 0 until loadState or pullFromPanel
     * sets it.
     */
    short level;

    public MissionCritical()
    {
        name = "MissionCritical";
        type = 9;
    }
  
    public String getPanelClassName()
    {
        return "com.pelvaro.ima.Ext.LMSRules.MissionCriticalPanel";
    }
    
    /**
     * Serialize this rule for transport.
     */
    public byte[] saveState()
    {
        // The payload is a single two-byte short.
        ByteArrayOutputStream ba = 
                    new ByteArrayOutputStream(2);
        DataOutputStream dos  = new DataOutputStream(ba);
        byte[] data = null;
    
        try 
        {
            // On IOException data stays null, and the caller gets null.
            dos.writeShort(swapShort(level));
            data = ba.toByteArray();
        }
        catch (IOException ioe) 
        {
        
        }    
        return data;
    }
    
    /**
     * Deserialize this rules data into the internal controls.
     *
     * @param version The version of the state (see getStateVersion).
     * @param buff Byte array of data as transported.
     */
    public void loadState
                (short version, byte[] buff)
    {
    
        // A null buffer leaves level unchanged. A buffer under two bytes ends in EOFException and
        // also leaves it unchanged.
        if( buff != null )
        {
           ByteArrayInputStream stream = new ByteArrayInputStream(buff);
           DataInputStream dis = new DataInputStream(stream);

           try
           {
              level = swapShort(dis.readShort());
           }
           catch(EOFException eof)
           {
           }
           catch(IOException ioe)
           {
              // should not happen
           }
        }
    }

    /**
     * Read the data from the panel into this rule.
     */
    public void pullFromPanel()
    {
        Object ctrl = panel.lookup("Level");
        if( ctrl != null )
        {
            // With no selection the index is -1, which stores level 0.
            level = (short)
                ((JComboBox)ctrl).getSelectedIndex();
            level += 1;
        }
    }
    
    /**
     * Write data from this rule to the GUI.
     */
    public void pushToPanel()
    {
        Object ctrl = panel.lookup("Level");
        // Level 0 passes -1, which clears the selection. A level above the item count makes
        // setSelectedIndex throw.
        if( ctrl != null )
        {
            ((JComboBox)ctrl).setSelectedIndex(level - 1);
        }
    }
}// end_class
