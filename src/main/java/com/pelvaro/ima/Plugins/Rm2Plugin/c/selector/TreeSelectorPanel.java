package com.pelvaro.ima.Plugins.Rm2Plugin.c.selector;

import com.pelvaro.ima.Ext.AdminMgrSAL.AdminTree;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;
import com.pelvaro.ima.Ext.Widgets.tree.SelectionTree;
import com.pelvaro.ima.Ext.Widgets.tree.SelectionTreeNode;
import com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin;
import com.pelvaro.ima.Plugins.Rm2Plugin.data.ServerStatus;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.TreeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;

/**
 * A panel that allows a user to choose items from a node tree.
 */
public class TreeSelectorPanel extends JPanel
{
	private DataNode root = null;
	private short[] nodeTypes = null;
	private short[] leafTypes = null;
	private String[] selectedNames = null;
	private Vector selectedItems = null;
	private boolean includeDisabled = false;
	/**
	 * Set once any disabled server leaf is left out, and never reset.
	 */
	private boolean hasDisabled = false;
	private SelectionTree tree = null;
	private SelectionTreeNode rootNode = null;
	private boolean expansionRequested = false; /* set once an expansion of
					   the tree has been requested */
	private Vector listeners = new Vector();// List of TreeListener objects
	
	/**
	 * Creates a new TreeSelectorPanel object.
	 *
	 * @param root top-level node of the tree.
	 * @param nodeTypes A list of valid node types.
	 * @param leafTypes A list of valid leaf node types.
	 */
	public TreeSelectorPanel (
		final DataNode root,
		final short[] nodeTypes, 
		final short[] leafTypes)
	{
		this (root, nodeTypes, leafTypes, null, false);
	}

	/**
	 * Creates a new TreeSelectorPanel object.
	 *
	 * @param root top-level node of the tree.
	 * @param nodeTypes A list of valid node types.
	 * @param leafTypes A list of valid leaf node types.
	 * @param p_selectedItems A list of Strings of names of leaves to 
     *      offer.
	 */
	public TreeSelectorPanel (
		final DataNode root,
		final short[] nodeTypes, 
		final short[] leafTypes,
		final Vector p_selectedItems)
	{
		this (root, nodeTypes, leafTypes, p_selectedItems, false);
	}

	/**
	 * Creates a new TreeSelectorPanel object.
	 *
	 * @param root top-level node of the tree.
	 * @param nodeTypes A list of valid node types.
	 * @param leafTypes A list of valid leaf node types.
	 * @param includeDisabled Specify whether disabled servers are checked for and left out.
	 */
	public TreeSelectorPanel (
		final DataNode root,
		final short[] nodeTypes, 
		final short[] leafTypes,
		final boolean includeDisabled)
	{
		this (root, nodeTypes, leafTypes, null, includeDisabled);
	}

	/**
	 * Creates a new TreeSelectorPanel object.
	 *
	 * @param root top-level node of the tree.
	 * @param nodeTypes A list of valid node types.
	 * @param leafTypes A list of valid leaf node types.
	 * @param p_selectedItems A list of names of leaves to offer.
     * @param includeDisabled
	 */
	public TreeSelectorPanel (
		final DataNode root,
		final short[] nodeTypes, 
		final short[] leafTypes,
		final Vector p_selectedItems,
		final boolean includeDisabled)
	{
		this.root = root;
		this.nodeTypes = nodeTypes;
		this.leafTypes = leafTypes;
		this.selectedItems = p_selectedItems;
		this.includeDisabled = includeDisabled;
   
		//
		// Main panel
		//
		this.setLayout (new BorderLayout (5, 5));
		this.setMinimumSize (new Dimension (150, 80));
		this.setPreferredSize (new Dimension (150, 80));

		// Building may only request an expansion. The panel then stays empty until
		// TreeUpdateListener rebuilds it.
		buildTree(); 
	}

	/**
	 * Returns the nodes that the user selected.
	 *
	 * @return A list of the selected nodes.
	 */
	public Vector getSelectedNodes ()
	{
		// Null both while an expansion is pending and when nothing is selected, and callers cannot
		// tell these apart.
		if (this.tree == null || this.rootNode == null)
		{
			return null;
		}

		Vector selectedItems = new Vector ();
		collectSelected (this.rootNode, selectedItems);

		// Callers get null, never an empty vector.
		if (selectedItems.isEmpty ())
		{
			selectedItems = null;
		}

		return selectedItems;
	}

	/**
	 * Returns the names of the nodes that the user selected.
	 *
	 * @return A list of the names of the selected nodes.
	 */
	public String[] getSelectedNodeNames ()
	{
		final Vector selectedNodes = this.getSelectedNodes ();

		if (selectedNodes == null)
		{
			return null;
		}
		
		final String[] names = new String[selectedNodes.size ()];
		int i = 0;

		for (Enumeration e = selectedNodes.elements (); e.hasMoreElements (); )
		{
			DataNode node = (DataNode)e.nextElement ();
			names [i++] = node.toString ();
		}

		return names;
	}

	/**
	 * Returns the name values of the nodes that the user selected.
	 *
	 * @return A list of the name values of the selected nodes.
	 */
	public Vector getSelectedValues ()
	{
		final Vector selectedNodes = this.getSelectedNodes ();

		if (selectedNodes == null || selectedNodes.size () == 0)
		{
			return null;
		}
		
		final Vector names = new Vector (selectedNodes.size ());

		for (Enumeration e = selectedNodes.elements (); e.hasMoreElements (); )
		{
			final DataNode node = (DataNode)e.nextElement ();
			names.addElement (node.getNameValue ());
		}

		return names;
	}

	/**
	 * Returns the given attribute of the nodes that the user selected.
	 *
     * @param attr
	 * @return A list of the attribute values of the selected nodes.
	 */
	public Vector getSelectedAttribute (final short attr)
	{
		final Vector selectedNodes = this.getSelectedNodes ();

		if (selectedNodes == null || selectedNodes.size () == 0)
		{
			return null;
		}
		
		final Vector values = new Vector (selectedNodes.size ());

		for (Enumeration e = selectedNodes.elements (); e.hasMoreElements (); )
		{
			final DataNode node = (DataNode)e.nextElement ();
			values.addElement (node.getAttribute (attr));
		}

		return values;
	}

	/**
	 * Registers a listener that is notified when the tree has been
	 * built again after an update.
     * @param listener
	 */
   public void addSelectionListener (TreeListener listener)
	{
		// Adding waits while notifyListeners holds the same lock.
		synchronized (this.listeners)
		{
			this.listeners.addElement (listener);
		}
	}

	/**
	 * Returns the tree component that has been created.  The caller
	 * does not need to add it to the display; it is already added
	 */
	 public Component getTreeComponent ()
	 {
		// Null until a build succeeds.
		return this.tree;
	 }

	/**
	 * Returns a text description of this panel
	 */
	public String toString ()
	{
		return "RmTreeSelectorComponent: ";
	}
	
	/**
	 * Revalidate the tree.
	 */
	private void revalidateTree()
	{
		validate ();
		repaint ();
	}
	
	/**
	 * Asks for the given node to be expanded; the tree is built
	 * again once the update comes back.
	 *
	 * @param node node to expand
	 */
	private void expandNode (DataNode node)
	{
		TreeUpdateListener updateListener = new TreeUpdateListener (this);

		// Set before the request so the rebuild leaves still-unexpanded nodes out instead of
		// throwing again. Without it, every rebuild would ask for another expansion.
		this.expansionRequested = true;
		// The callback rebuilds the whole tree, not just this node.
		AdminTree.expand (node, updateListener);
	}

	/**
	 * Notify the listeners that we have changed
	 */
	private void notifyListeners()
	{
		synchronized (this.listeners)
		{
			for (int i = 0 ; i < this.listeners.size (); i++)
			{
				((TreeListener)this.listeners.elementAt (i)).treeChanged ();
			}
		}
	}

	/**
	 * Build the tree.
	 * Building the tree is optimized by only expanding objects
	 * that fit into the nodeTypes or leafTypes.
	 */
	private void buildTree()
	{
		try
		{
			// May be null if nothing matches; the model then has a null root.
			this.rootNode = processHierarchy (this.root);
			this.tree = new SelectionTree (new DefaultTreeModel (this.rootNode));
			this.add (new JScrollPane (this.tree), BorderLayout.CENTER);

			this.tree.validate ();
			// Row 0 is the root.
			this.tree.setSelectionRow (0);
		}
		catch (TreeNotExpandedException exc)
		{
			// Always expands the root, whichever node threw.
			expandNode (this.root);
		}
	}

	/**
	 * Iterate over all children and figure out which nodes fit
	 * into the given node types
	 *
	 * @param node current node
	 * @return the node with all children that are to be included,
	 *         or null if none are
	 */
	private SelectionTreeNode processHierarchy (DataNode node)
		throws TreeNotExpandedException
	{
		SelectionTreeNode nodeToReturn = null;

		//
		// Make sure that the node is expanded.
		//
		if (!node.expanded)
		{
			//
			// An expansion has already been requested, so this
			// node is left out.
			//
			if (this.expansionRequested)
			{
				// Once an expansion has been requested, an unexpanded node yields null and is
				// dropped by its caller.
				return nodeToReturn;
			}

			throw new TreeNotExpandedException (node);
		}

		//
		// Skip children that aren't tree nodes.
		//
		for (Enumeration iterator = node.children() ; 
			((iterator != null) && iterator.hasMoreElements()) ; )
		{
			// A null children() enumeration counts as no children.
			final Object child = iterator.nextElement();

			if (!(child instanceof DataNode))
			{
				continue;
			}

			final DataNode curNode = (DataNode)child;

			//
			// Check if it is a valid node type to return.
			//
			SelectionTreeNode newNode = null;

			if (curNode.isContainer() == true)
			{
				//
				// Check if is is a valid node type to return.
				//
				for (int i = 0; i < this.nodeTypes.length; i++)
				{
					// A container is kept only if its type matches and at least one child below it
					// is included; otherwise processHierarchy returns null.
					if (curNode.isType (this.nodeTypes[i]) == true)
					{
						newNode = processHierarchy (curNode);
						break;
					}
				}
			}
			else
			{
				//
				// A leaf of one of the given leaf types is added unless
				// it is named in the selected names, is missing from
				// the given selected items, or is a disabled server
				// that has to be left out.
				//
				for (int i = 0; i < this.leafTypes.length; i++)
				{				
					if (curNode.isType (this.leafTypes[i]) == true)
					{
						boolean isUnselectableLeaf = false;

						//
						// Leaves are only taken from parents the plugin allows
						//
						if (RmPlugin.isAllowedParent (node) == false)
						{
							break;
						}

						//
						// A leaf named in the selected names is left out.
						//
						if ((this.selectedNames != null)&&(isUnselectableLeaf == false))
						{
							for (int j = 0; j < this.selectedNames.length; j++)
							{
								if (this.selectedNames[j].equals (curNode.getKeyName ()) == true)
								{
									isUnselectableLeaf = true;
									break;
								}
							}

						}
						//
						// if a selected items vector is provided 
						// check if the leaf is in the selectedItems
						//
						else if (this.selectedItems != null)
						{
							boolean isFound = false;

							for (Enumeration selectedElements = this.selectedItems.elements();selectedElements.hasMoreElements();)
							{
								// Elements must be Strings; they are compared with the key name.
								String selectedItemName = (String)selectedElements.nextElement();
								
								if (selectedItemName.equals(curNode.getKeyName()) == true)
								{
									isFound = true;
									break;
								}
							}
							//
							// This node is not on a selected list of items.
							//
							if (isFound == false)
							{
								isUnselectableLeaf = true;
							}
						}
													
						//
						// To check for disabled servers only if the node is selectable.
						//
						if ((isUnselectableLeaf == false)&&(this.includeDisabled == true))
						{
							if (curNode.isType (DataNode.SERVER) == true)
							{
								if (ServerStatus.isDisabled (curNode.getName()) == true)
								{
									isUnselectableLeaf = true;
									this.hasDisabled = true;
									// Stops trying the remaining leaf types for this node.
									break;
								}
							}
						}

						if (isUnselectableLeaf == false)
						{
							newNode = new SelectionTreeNode (curNode, FrameworkTools.getInstance ().getIcon (curNode.getIconKey ()));
							break;
						} 
					}
				}
			}

			//
			// If a node was created, add it to our list.
			//
			if (newNode != null)
			{
				if (nodeToReturn == null)
				{
					// The parent wrapper is created only when the first child is included. A node
					// with no included children returns null.
					nodeToReturn = new SelectionTreeNode (node, FrameworkTools.getInstance ().getIcon (node.getIconKey ()));
					nodeToReturn.setAllowsChildren (true);
				}

				nodeToReturn.addChild (newNode);
			}

		}

		return nodeToReturn;
	}

	/**
	 * Recursively collect all selected leaf nodes into a vector.
	 *
     * @param root
     * @param nodes vector receiving the selected nodes
	 */
	private void collectSelected (
		final SelectionTreeNode root, 
		final Vector nodes)
	{
		// Every user object must be a DataNode.
		final DataNode treeNode = (DataNode)root.getUserObject ();

		// An unselected node is skipped with its whole subtree. For example, a selected container
		// with two selected leaves and one unselected yields two nodes.
		if (root.isSelected ())
		{
			if (treeNode.isContainer ())
			{
				final int childCount = root.getChildCount ();

				for (int i = 0; i < childCount; i++)
				{
					collectSelected ((SelectionTreeNode)root.getChildAt (i), nodes);
				}
			}
			else
			{
				nodes.addElement (treeNode);
			}
		}
	}

	/**
	 * Static hooks used by TreeUpdateListener.
	 */
	static void rebuildTree (TreeSelectorPanel panel)
	{
		panel.buildTree ();
	}

	static void revalidate (TreeSelectorPanel panel)
	{
		panel.revalidateTree ();
	}

	static void fireListeners (TreeSelectorPanel panel)
	{
		panel.notifyListeners ();
	}
}
