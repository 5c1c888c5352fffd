package com.pelvaro.ima.Ext.Widgets.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/** A node of a SelectionTree: a user object shown with an icon, and whether it is ticked. */
public class SelectionTreeNode extends DefaultMutableTreeNode {
    private final Icon icon;
    private boolean selected;

    public SelectionTreeNode(Object userObject, Icon icon) {
        super(userObject, false);
        this.icon = icon;
    }

    public Icon getIcon() { return icon; }

    public void addChild(SelectionTreeNode child) { add(child); }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
