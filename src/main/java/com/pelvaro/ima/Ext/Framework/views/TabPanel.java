package com.pelvaro.ima.Ext.Framework.views;

import javax.swing.JPanel;

/** The view inside a tab. */
public abstract class TabPanel extends JPanel {
    private boolean active = true;

    public void setActive(boolean active) { this.active = active; }
}
