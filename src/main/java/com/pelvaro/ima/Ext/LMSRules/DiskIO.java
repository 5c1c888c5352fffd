package com.pelvaro.ima.Ext.LMSRules;

import java.util.Vector;

// Class DiskIO stores the information for the DiskIO rule.
public class DiskIO extends ContextSwitches
{
	/**
	 * Inherits the 8-byte int encoding and the panel mapping from ContextSwitches. Only the type,
	 * defaults, panel and error key differ.
	 */
	public DiskIO ()
	{
		name = "DiskIO";
		type = 7;
		// The high default is 32767 even though the field is an int sent as 32 bits.
		highThreshold = Short.MAX_VALUE;
		lowThreshold = 0;
	}// constructor

	// returns the class name that will handle the panel for this rule
	public String getPanelClassName ()
	{
		return "com.pelvaro.ima.Ext.LMSRules.DiskIOPanel";
	}// getPanelClassName

	// Validates the information in the panel.
	// @param(output) errors a collection of the errors
	// @returns a component that should receive focus, otherwise null
	public Object validate (Vector errors)
	{
		// Same check order as ContextSwitches, with the DiskIO range message.
		Object result = null;

		// validate the high threshold
		if ( highThreshold < 0 )
		{
			result = panel.lookup( "High" );
			errors.addElement( localize( "DISKIORANGEERROR" ) );
		}
		else if ( highThreshold <= lowThreshold )
		{
			result = panel.lookup( "High" );
			errors.addElement( localize( "THRESHOLDERR" ) );
		} // ensures false ranges do not exist - the low >= high
		else if ( lowThreshold < 0 )
		{
			result = panel.lookup( "Low" );
			errors.addElement( localize( "DISKIORANGEERROR" ) );
		}// ensures low threshold is within range

		return result;
	}// validate
}// class DiskIO
