package com.pelvaro.ima.Plugins.Rm2Plugin.c.selector;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;

/**
 * Thrown by TreeSelectorPanel when it meets a node that has not been
 * expanded yet.  TreeSelectorPanel then asks for the tree to be
 * expanded and builds it again once the tree update comes back.
 */
class TreeNotExpandedException extends Exception
{
	/**
	 * The node found unexpanded. TreeSelectorPanel expands its own root, not this node.
	 */
	private DataNode node = null;

	/**
	 * Exception constructor
	 *
	 * @param p_node node that there is a problem with
	 */
	public TreeNotExpandedException (DataNode p_node)
	{
		super ("Tree not expanded at node: " + p_node);
		node = p_node;
	}

	/**
	 * Get the node attached to this exception
	 *
	 * @return attached node
	 */
	public DataNode getNode ()
	{
		return node;
	}
}
