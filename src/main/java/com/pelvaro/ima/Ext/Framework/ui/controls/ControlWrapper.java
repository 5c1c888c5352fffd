package com.pelvaro.ima.Ext.Framework.ui.controls;

import java.awt.Component;
import java.awt.Container;

/** A Swing control of a view, created for its owner (the view that lays it out). */
public class ControlWrapper {
    private final Component component;

    protected ControlWrapper(Component component) { this.component = component; }

    /** The control itself, as the owner adds it to its layout. */
    public Component getComponent() { return component; }

    public void setEnabled(boolean enabled) { component.setEnabled(enabled); }
    public boolean isEnabled() { return component.isEnabled(); }
    public void setVisible(boolean visible) { component.setVisible(visible); }

    /** Takes the control out of its owner. */
    public void dispose() {
        Container parent = component.getParent();
        if (parent != null)
            parent.remove(component);
    }
}
