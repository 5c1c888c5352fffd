package com.pelvaro.ima.Plugins.Rm2Plugin.c.selector;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkDialog;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;
import com.pelvaro.ima.Ext.Framework.events.NameListener;
import com.pelvaro.ima.Ext.Framework.ui.DialogController;
import com.pelvaro.ima.Ext.Framework.ui.FramePanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A dialog that allows a user to choose items from a node tree.
 */
public class TreeSelectorDialog 
	extends DialogController 
	implements NameListener
{
	private FrameworkDialog dialog = null;
	private TreeSelectorPanel treePanel = null;
	/**
	 * Stays null until the save command runs, so closing any other way leaves it null.
	 */
	private Vector selectedNodes = null;
	
	/**
	 * Creates a new TreeSelectorDialog object.
	 *
	 * @param title The name of the dialog
	 * @param root top-level node of the tree.
	 * @param nodeTypes A list of valid node types.
	 * @param leafTypes A list of valid leaf node types.
	 */
	public TreeSelectorDialog (
		String title, 
		final DataNode root,
		final short[] nodeTypes, 
		final short[] leafTypes)
	{
		// No leaf filter, and disabled servers are not checked for.
		this (title, root, nodeTypes, leafTypes, null, false);
	}

	/**
	 * Creates a new TreeSelectorDialog object.
	 *
	 * @param title The name of the dialog
	 * @param root top-level node of the tree.
	 * @param nodeTypes A list of valid node types.
	 * @param leafTypes A list of valid leaf node types.
	 * @param selectedLeaves A list of names of leaves to offer.
	 */
	public TreeSelectorDialog (
		String title, 
		final DataNode root,
		final short[] nodeTypes, 
		final short[] leafTypes, 
		final Vector selectedLeaves)
	{
		this (title, root, nodeTypes, leafTypes, selectedLeaves, false);
	}

	/**
	 * Creates a new TreeSelectorDialog object.
	 *
	 * @param title The name of the dialog
	 * @param root top-level node of the tree.
	 * @param nodeTypes A list of valid node types.
	 * @param leafTypes A list of valid leaf node types.
	 * @param selectedLeaves A list of names of leaves to offer.
	 * @param includeDisabled Specify whether disabled servers are checked for and left out.
	 */
	public TreeSelectorDialog (
		String title, 
		final DataNode root,
		final short[] nodeTypes, 
		final short[] leafTypes, 
		final Vector selectedLeaves,
		final boolean includeDisabled)
	{
		//
		// Main panel
		//
		JPanel mainPanel = createPanel (root, nodeTypes, leafTypes, selectedLeaves, includeDisabled); 

		//
		// Create the dialog and add it to the Framework.
		//
		this.dialog = new FrameworkDialog (RmPlugin.getInstance (), title, mainPanel, this);

		this.dialog.setButtons (0x10 | 1 | 0x20);

		// The handler saves and closes, or only closes, depending on the command; see
		// TreeKeyHandler.
		TreeKeyHandler keyHandler = new TreeKeyHandler (this, 20);
		this.dialog.addKeyHandler (keyHandler);

		this.dialog.setDefaultButton (1);
		this.dialog.setModal (true);
		this.dialog.setResizable (true);

		this.attachDialog (this.dialog);
	}

	/**
	 * Create the main panel and return it
     * @param root
     * @param nodeTypes
     * @param leafTypes
     * @param selectedLeaves
     * @param includeDisabled
     * 
     * @return A created JPanel. 
	 */
	private JPanel createPanel (
		final DataNode root,
		final short[] nodeTypes, 
		final short[] leafTypes, 
		final Vector selectedLeaves,
		final boolean includeDisabled)
	{
		this.treePanel = new TreeSelectorPanel (root, nodeTypes, leafTypes, selectedLeaves, includeDisabled);

		FramePanel mainPanel = new FramePanel (true, true);
		mainPanel.setLayout (new BorderLayout (3, 2));
		mainPanel.setBorder (new TitledBorder (""));
		mainPanel.add (this.treePanel, BorderLayout.CENTER);
		// Sets the initial size; the dialog stays resizable.
		mainPanel.setPreferredSize (new Dimension (300, 300));

		return mainPanel;
	}

	/**
	 * Shows the dialog over the plugin's main window.
	 */
	public void onAction ()
	{
		FrameworkTools.getInstance ().showDialog (this.dialog, RmPlugin.getInstance ().getMainFrame ());
	}

	/**
     * @param flag
	 */
   public void onShow (boolean flag)
	{
	}

	/**
	 * Always allows the dialog to close.
	 *
     * @param flag
	 * @return boolean true if the dialog can be closed.
	 */
	public boolean canClose (boolean flag)
	{
		return true;
	}

	/**
	 * Returns the nodes that the user selected.
	 *
	 * @return A list of the selected nodes.
	 */
	public Vector getSelectedNodes ()
	{
		return this.selectedNodes;
	}

	/**
	 * Returns the names of the nodes that the user selected.
	 *
	 * @return A list of the names of the selected nodes.
	 */
	public String[] getSelectedNames ()
	{
		// Null means no save happened or the save found nothing selected.
		if (this.selectedNodes == null)
		{
			return null;
		}

		String[] r = new String[this.selectedNodes.size()];
		int i = 0;

		for (Enumeration e = this.selectedNodes.elements (); e.hasMoreElements (); )
		{
			DataNode node = (DataNode)e.nextElement ();
			// Names come from each node's toString.
			r[i++] = node.toString();
		}

		return r;
	}

	/**
	 * Returns a text description of this dialog
	 */
	public String toString ()
	{
		return "RmTreeSelector: ";
	}
        
        public void onNameAdded( String name ){}
    
        public void onNameRemoved( String name ){}
    
        public void onNameChanged( String name ){
            notifyChanged();
        }
        
        public void onNameSelected( String hint ){}
        
        public void notifyChanged(){
            
        }

	/**
	 * Static accessors used by TreeKeyHandler. setSelectedNodes returns its argument.
	 */
	static Vector setSelectedNodes (TreeSelectorDialog dialog, Vector nodes)
	{
		dialog.selectedNodes = nodes;
		return nodes;
	}

	static TreeSelectorPanel getTreePanel (TreeSelectorDialog dialog)
	{
		return dialog.treePanel;
	}

	static FrameworkDialog getDialog (TreeSelectorDialog dialog)
	{
		return dialog.dialog;
	}
}
