package com.pelvaro.ima.Plugins.Rm2Plugin.c.selector;

import com.pelvaro.ima.Ext.AdminMgrSAL.AdminTree;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin;

import java.util.Vector;

/**
 * A dialog that allows a user to choose published applications.
 */
public class AppSelectorDialog extends TreeSelectorDialog
{
	/**
	 * Creates a new AppSelectorDialog object.
	 */
	public AppSelectorDialog ()
	{
		// All constructors root at "Applications" with the same container and leaf types. Only the
		// title and leaf filter vary, and disabled checking is always off.
		super (Messages.getString("APP_SELECTOR_DIALOG_TITLE"),
			   AdminTree.getRoot("Applications"),
			   new short[] {DataNode.APPLICATION_FOLDER},
			   new short[] {RmPlugin.APPLICATION, RmPlugin.PUBLISHED_APPLICATION}
		);
	}

	/**
	 * Creates a new AppSelectorDialog object.
	 * @param selectedLeaves A list of names of leaves to offer.
	 */
	public AppSelectorDialog (Vector selectedLeaves)
	{
		super (Messages.getString("APP_SELECTOR_DIALOG_TITLE"),
			   AdminTree.getRoot("Applications"),
			   new short[] {DataNode.APPLICATION_FOLDER},
			   new short[] {RmPlugin.APPLICATION, RmPlugin.PUBLISHED_APPLICATION},
			   selectedLeaves
		);
	}

	/**
	 * Creates a new AppSelectorDialog
	 *
	 * @param title The name of the dialog
	 */
	public AppSelectorDialog (String title)
	{
		super (title,
			   AdminTree.getRoot("Applications"),
			   new short[] {DataNode.APPLICATION_FOLDER},
			   new short[] {RmPlugin.APPLICATION, RmPlugin.PUBLISHED_APPLICATION}
		);
	}
}
