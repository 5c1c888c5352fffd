/*
 * Holds a seven-entry schedule, one long per day, plus an index and an active index. It moves them
 * between SchedulingPanel and a 64-byte state array. saveState and loadState use the same field
 * order and byte-swap each value, so the stored bytes are little-endian. pullFromPanel and
 * pushSlots copy the seven values from and to the panel.
 */
package com.pelvaro.ima.Ext.LMSRules;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Rule holding a weekly schedule with one value per day.
 */
public class Scheduling extends RuleBase
{
	static final int OPTION_TWO = 2;
	static final int OPTION_FOUR = 4;

	
	/**
	 * the schedule array holds one value for each of the seven days.
	 */
	long [] schedule;
    int index ;
    int activeIndex = -1;
	String label;
	
	// constructor
	public Scheduling() { 
		name     = "Scheduling";
		type     = 5;
		
		// create the schedule for all days
		schedule = new long[7];
		index = 0;
		for(int i=0 ; i < 7; i++){
			// Each day gets the same starting value, which stays until loadState or pullFromPanel
			// replaces it.
			schedule[i] = 0xFFFFF0000L;
		}
	}
	
	/**
	 * name of the panel class associate with this rule base object or
	 * interface.
	 * @return - string representation of the class name of the panel.
	 */
    public String getPanelClassName() {
        return "com.pelvaro.ima.Ext.LMSRules.SchedulingPanel";
    }

	
	/**
	 * Return the state as a byte array: the seven schedule values followed
	 * by the index and the active index, each byte-swapped.
	 *
	 * @return
	 * 	    byte array representing the state of the ruleBase object, or null on failure.
	 */
	public byte[] saveState() {

	    // A capacity of 64 matches the output exactly: seven 8-byte longs plus two 4-byte ints.
	    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(64);
		DataOutputStream streamOut = new DataOutputStream(bytesOut);
		byte[] retVal = null;

		try {

		    for(int i =0; i < 7; i++){
			    // DataOutputStream writes big-endian, so swapping first puts little-endian bytes
			    // in the array. loadState undoes this with the same swap.
			    streamOut.writeLong(swapLong(schedule[i]));
		    }
		    streamOut.writeInt(swapInt(index));
		    streamOut.writeInt(swapInt(activeIndex));
			retVal = bytesOut.toByteArray();

		} catch (IOException e) {
		}

		// Stays null if writing fails.
		return retVal;
	}

	/**
	 * Load the schedule values, the index and the active index from the state.
	 *
	 * @param version - version of the state.
	 * @param state - byte array from where data is read.
	 */
	public void loadState(short version, byte[] state) {

		// A null state leaves the current values untouched. The version argument is not checked.
		if(state != null) {
		    ByteArrayInputStream bytesIn = new ByteArrayInputStream(state);
			DataInputStream streamIn = new DataInputStream(bytesIn);
			// load the schedule.
			try {
			    for(int i =0; i < 7; i++) {
				    // A short array throws EOFException partway, which is ignored. Fields read
				    // before it keep their new values, and the rest keep their old ones.
				    schedule[i] = swapLong(streamIn.readLong());
			    }
				index             = swapInt(streamIn.readInt());
			    activeIndex	  = swapInt(streamIn.readInt());
	
			} catch(EOFException e) {
	
			} catch(IOException e) {

			}
		}
	}

	/**
	 * get the values from the controls and copy into the data model.
	 */
	public void pullFromPanel() {
	    for(int i = 0;i  < 7; i++){
	        schedule[i] = ((SchedulingPanel)panel).getSchedule(i);
	    }
	    // The index is always reset to 0 after copying from the panel, while activeIndex is left
	    // unchanged.
	    index = 0;
    }
	
    /**
     * Refresh all controls on the panel.
     */
    public void pushToPanel()
    {
        pushSlots();
    }
	
    /**
     * Casts panel to SchedulingPanel, so createPanel must have made this rule's panel before it
     * runs.
     */
    public void pushSlots() {
        for (int i = 0; i < 7; i++) { 
            ((SchedulingPanel)panel).setSchedule(i, schedule[i]);
        }
    }
}
