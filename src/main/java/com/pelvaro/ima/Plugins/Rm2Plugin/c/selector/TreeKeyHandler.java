package com.pelvaro.ima.Plugins.Rm2Plugin.c.selector;

import com.pelvaro.ima.Ext.Framework.DataTypes.CommandKeyHandler;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;

class TreeKeyHandler extends CommandKeyHandler
{
    private final TreeSelectorDialog dialog;
     /**
	 * Creates a wrapper for the specified ID.
	 * @param dialog the dialog the commands act on
	 * @param key the key ID for the command
	 */
	TreeKeyHandler(final TreeSelectorDialog dialog, final int key) {
		super(key);
        this.dialog = dialog;
	}
	
	/**
	 * Handles the given command code.  Command 16 saves the selected
	 * nodes and then, like command 4, closes the dialog.
	 * @param code the command code to handle.
	 * @return always true.
	 */
	public boolean handleKey(int code) {
		switch (code)
		{
			case 16:
				//
				// Save the selected nodes.
				//
				TreeSelectorDialog.setSelectedNodes (this.dialog, TreeSelectorDialog.getTreePanel (this.dialog).getSelectedNodes ());

			// No break above: saving falls through to closing.
			case 4:
				FrameworkTools.getInstance ().closeDialog (TreeSelectorDialog.getDialog(dialog));
				break;
		}

		// Every code is reported handled, even ones not matched.
		return true;
	}
}
