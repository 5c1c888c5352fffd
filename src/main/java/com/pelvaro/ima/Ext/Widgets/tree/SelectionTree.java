/*
 * Makes a tree whose renderer draws a check box for each SelectionTreeNode. A mouse press on a
 * row, or space on the selected rows, calls toggle. toggle sets the node's whole subtree to the
 * opposite of the node's state, then recomputes each ancestor from its children.
 */
package com.pelvaro.ima.Ext.Widgets.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of SelectionTreeNodes with check boxes. A click on a node or space toggles it; a folder
 * toggles its whole subtree. A folder stays ticked while any node below it is, so that the ticked
 * leaves can be collected from the root down.
 */
public class SelectionTree extends JTree {
    public SelectionTree(TreeModel model) {
        super(model);
        setCellRenderer(new CheckRenderer());
        // A row height of zero lets each row take the renderer's preferred height.
        setRowHeight(0);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // null when the press is below the last row, so nothing toggles.
                TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path != null)
                    toggle((SelectionTreeNode) path.getLastPathComponent());
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "toggleTick");
        getActionMap().put("toggleTick", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // null when no row is selected.
                TreePath[] paths = getSelectionPaths();
                for (int i = 0; paths != null && i < paths.length; i++)
                    toggle((SelectionTreeNode) paths[i].getLastPathComponent());
            }
        });
    }

    private void toggle(SelectionTreeNode node) {
        boolean selected = !node.isSelected();
        // The enumeration starts with the node itself, so the node and all its descendants take
        // the new state.
        for (Enumeration e = node.breadthFirstEnumeration(); e.hasMoreElements(); )
            ((SelectionTreeNode) e.nextElement()).setSelected(selected);
        // Ancestors are walked upward, so each one reads its children's new states. E.g. folder A
        // has ticked leaves x and y; unticking x leaves A ticked because of y.
        for (SelectionTreeNode p = (SelectionTreeNode) node.getParent(); p != null; p = (SelectionTreeNode) p.getParent()) {
            boolean any = false;
            for (int i = 0; i < p.getChildCount(); i++)
                any |= ((SelectionTreeNode) p.getChildAt(i)).isSelected();
            p.setSelected(any);
        }
        // The ticks live in the nodes and no model event is fired, so the tree must be repainted.
        repaint();
    }

    /** A check box before the node's icon and text. */
    private static class CheckRenderer extends JPanel implements TreeCellRenderer {
        private final JCheckBox check = new JCheckBox();
        private final DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();

        CheckRenderer() {
            super(new BorderLayout());
            setOpaque(false);
            check.setOpaque(false);
            add(check, BorderLayout.WEST);
            add(label, BorderLayout.CENTER);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            // The default renderer sets the text, colours and selection look; its icon is then
            // replaced by the node's own.
            label.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            SelectionTreeNode node = (SelectionTreeNode) value;
            label.setIcon(node.getIcon());
            check.setSelected(node.isSelected());
            // The same panel is reused for every row, so each call must set both the icon and the
            // check state.
            return this;
        }
    }
}
