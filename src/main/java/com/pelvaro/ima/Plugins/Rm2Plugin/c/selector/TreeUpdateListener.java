package com.pelvaro.ima.Plugins.Rm2Plugin.c.selector;

import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;

/**
 * Handed over when TreeSelectorPanel asks for a node to be expanded.
 * When the tree update comes in, it builds the panel's tree again
 * and notifies the panel's listeners.
 */
class TreeUpdateListener extends TreeUpdateHandler
{
	private final TreeSelectorPanel panel;

	/**
	 * Initialize with the panel that needs to be updated
	 *
	 * @param panel TreeSelectorPanel to be updated
	 */
	TreeUpdateListener (TreeSelectorPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * The order matters: the tree is rebuilt before revalidation so layout sees the new pane, and
	 * listeners hear only afterwards. p_node is not used.
	 */
	public void onUpdate (DataNode p_node)
	{
		TreeSelectorPanel.rebuildTree (panel);
		TreeSelectorPanel.revalidate (panel);
		TreeSelectorPanel.fireListeners (panel);
	}
}
