/*
 * Wraps a JComboBox made by the constructor and passes list changes and selection through to it;
 * each method reaches the box through combo(), which casts the component kept by ControlWrapper.
 */
package com.pelvaro.ima.Ext.Framework.ui.controls;

import java.awt.Component;

import javax.swing.JComboBox;

/** A drop-down list of texts. */
public class ComboWrapper extends ControlWrapper {
    public ComboWrapper(Component owner) { super(new JComboBox()); }

    /**
     * The cast holds because the constructor always stores a JComboBox.
     */
    private JComboBox combo() { return (JComboBox) getComponent(); }

    public void addItem(String item) { combo().addItem(item); }
    public void removeAllItems() { combo().removeAllItems(); }
    public Object getSelectedItem() { return combo().getSelectedItem(); }
    /**
     * On a box that is not editable, a text that is not in the list leaves the selection
     * unchanged.
     */
    public void setSelectedItem(String item) { combo().setSelectedItem(item); }
    public void setMaximumRowCount(int rows) { combo().setMaximumRowCount(rows); }
}
