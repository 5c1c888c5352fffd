/*
 * Adapts a ServerEntry into a four-column grid row. Column 0 holds the entry itself, columns 1 to
 * 3 hold its object, counter and instance names, and the column headings come from message keys.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Widgets.grid.GridRow;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

/**
 * Row definition for the server light board
 * 
 * @threadSafety unsafe
 * 
 */
public class ServerRowView extends GridRow {

	/* the underlying value */
	ServerEntry entry;
	
	/**
	 * Construct row view from the underlying value
	 * 
	 * @param entry underlying value
	 */
	public ServerRowView (ServerEntry entry) {
		this.entry = entry;
	}
	
	/**
	 * @see GridRow#getColumnNames
	 */
	public static String[] getColumnNames() {
		// The heading order must match the column numbers in getCellValue.
		return new String[] {
			Messages.getString("RM_SERVER_LB_STATUS_COL"),
			Messages.getString("RM_SERVER_LB_OBJECT_COL"),
			Messages.getString("RM_SERVER_LB_COUNTER_COL"),
			Messages.getString("RM_SERVER_LB_INSTANCE_COL") 
		};
	}
	
	/**
	 * see GridRow.getCellValue
	 */
	public Object getCellValue (int colNum) {
				
		// Column 0 returns the whole entry, not a string. Any column number outside 0 to 3 yields
		// an empty string.
		switch (colNum) {
		case 0:
			return entry;
		case 1:
			return entry.getObjectName();
		case 2:
			return entry.getCounterName();
		case 3:
			return entry.getInstanceName();
		default:
			return "";
		}
	}
}
