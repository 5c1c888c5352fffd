package com.pelvaro.ima.Plugins.Rm2Plugin.c.selector;

import com.pelvaro.ima.Ext.AdminMgrSAL.AdminTree;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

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
			   new short[] {23},
			   new short[] {9, 354}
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
			   new short[] {23},
			   new short[] {9, 354},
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
			   new short[] {23},
			   new short[] {9, 354}
		);
	}
}
