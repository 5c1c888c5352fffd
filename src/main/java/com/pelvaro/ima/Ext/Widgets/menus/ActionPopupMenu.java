package com.pelvaro.ima.Ext.Widgets.menus;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/** A popup menu of actions. */
public class ActionPopupMenu extends JPopupMenu {
    public void addAction(Action action) {
        add(action);
    }
}
