package com.pelvaro.ima.Plugins.Rm2Plugin.c.selector;

import com.pelvaro.ima.Ext.AdminMgrSAL.AdminTree;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.util.Vector;

/**
 * A dialog that allows a user to choose servers.
 */
public class ServerSelectorDialog extends TreeSelectorDialog
{
	/**
	 * Creates a new ServerSelectorDialog object. 
	 */
	 public ServerSelectorDialog ()
	 {
		  // Every constructor roots at "Servers" with the same types. Leaf type 361 is the one
		  // TreeSelectorPanel tests for disabled servers when includeDisabled is true.
		  super (Messages.getString("SERVER_SELECTOR_DIALOG_TITLE"),
				 AdminTree.getRoot("Servers"),
				 new short[] { DataNode.SERVER_FOLDER },
				 new short[] { DataNode.SERVER }
		  );
	 }

	/**
	 * Creates a new ServerSelectorDialog object. 
     * @param includeDisabled
     * 
	 */
	 public ServerSelectorDialog (boolean includeDisabled)
	 {
		  // A null leaf list offers every server leaf, subject only to the disabled check.
		  super (Messages.getString("SERVER_SELECTOR_DIALOG_TITLE"),
				 AdminTree.getRoot("Servers"),
				 new short[] { DataNode.SERVER_FOLDER },
				 new short[] { DataNode.SERVER },
				 null,
				 includeDisabled
		  );
	 }

	/**
	 * Creates a new ServerSelectorDialog
	 *
	 * @param selectedLeaves A list of names of leaves to offer
	 */
	 public ServerSelectorDialog (Vector selectedLeaves)
	 {
		  super (Messages.getString("SERVER_SELECTOR_DIALOG_TITLE"),
				 AdminTree.getRoot("Servers"),
				 new short[] { DataNode.SERVER_FOLDER },
				 new short[] { DataNode.SERVER },
				 selectedLeaves
		  );
	 }

	/**
	 * Creates a new ServerSelectorDialog
	 *
     * @param selectedLeaves
     * @param includeDisabled
	 */
	 public ServerSelectorDialog (Vector selectedLeaves, boolean includeDisabled)
	 {
		  super (Messages.getString("SERVER_SELECTOR_DIALOG_TITLE"),
				 AdminTree.getRoot("Servers"),
				 new short[] { DataNode.SERVER_FOLDER },
				 new short[] { DataNode.SERVER },
				 selectedLeaves,
				 includeDisabled 
		  );
	 }

	/**
	 * Creates a new ServerSelectorDialog
	 *
	 * @param title The name of the dialog
	 */
	 public ServerSelectorDialog (String title)
	 {
		  // Takes a title only: no leaf filter and no disabled check.
		  super (title,
				 AdminTree.getRoot("Servers"),
				 new short[] { DataNode.SERVER_FOLDER },
				 new short[] { DataNode.SERVER }
		  );
	 }
}
