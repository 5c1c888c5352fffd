package com.pelvaro.ima.Ext.LMSRules;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTextField;

/**
 *  This is the class to model the Number of Users rule.  This rule allows the 
 * user to control the number of users the server can support. 
 */
public class NumUsers extends RuleBase 
{
    /**
     * Valid counts are 1 to 10000, which fit in a short. The default is 100.
     */
    short userCount; 

    public NumUsers()
    { 
        super("NumUsers");
        type = 11; 

        userCount = 100;
    } 
    
    public String getPanelClassName()
    {
        return "com.pelvaro.ima.Ext.LMSRules.NumUsersPanel";
    }
    
    /**
     * Serialize this rule for transport.
     */
    public byte[] saveState() 
    {
        // Four bytes: the count as a short followed by a zero short.
        ByteArrayOutputStream ba = 
                        new ByteArrayOutputStream(4);
        DataOutputStream dos  = new DataOutputStream(ba);
        byte[] data = null;

        try 
        {
            dos.writeShort(swapShort(userCount));
            // The trailing zero keeps the payload at four bytes. loadState reads only the first
            // short.
            dos.writeShort(0);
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

        if( buff != null )
        {
           ByteArrayInputStream stream = new ByteArrayInputStream(buff);
           DataInputStream dis = new DataInputStream(stream);

           try 
           {
              // Only the leading short is read. A null buffer, or one under two bytes, leaves
              // userCount unchanged.
              userCount = swapShort(dis.readShort());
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
     * Read the user input from the panels gui into the internal data
     * store for use later in serialization.
     */ 
    public void pullFromPanel()
    {
        String text;
    
        Object ctrl = panel.lookup("UserCount");
        if( ctrl != null )
        {
            text = ((JTextField)ctrl).getText();
        
            try 
            {
               // parseShort rejects empty text and anything beyond 32767, such as 40000. Both
               // cases become -1.
               userCount = Short.parseShort(text);
            } 
            catch (NumberFormatException e) 
            {
                // cause an error condition to occur in validation.
                userCount = -1;
            }
        }
    }

    /**
     * Write the contents of the rule to the GUI.
     */
    public void pushToPanel()
    {
        Object ctrl = panel.lookup("UserCount");
        if( ctrl != null )
        {
            ((JTextField)ctrl).setText
                    (String.valueOf(userCount));
        }

    }
    
    /**
     * Validate the contents of the rule.
     */           
    public Object validate(Vector msgs)
    {
    
        Object errCtrl = null;
    
        // Also catches the -1 stored by pullFromPanel after a parse failure.
        if((userCount <= 0) || (userCount > 10000))
        {
           errCtrl = panel.lookup("UserCount");
           msgs.addElement(localize("APPUSERERRMSG"));
        }

        return errCtrl;
    }                                            
}// end_class
