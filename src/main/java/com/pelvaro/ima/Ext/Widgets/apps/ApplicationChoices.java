package com.pelvaro.ima.Ext.Widgets.apps;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;

/** The application names of an application combo box, with the selected one. */
public class ApplicationChoices extends DefaultListModel implements ComboBoxModel {
    private Object selected;

    public Object getSelectedItem() { return selected; }

    public void setSelectedItem(Object item) {
        selected = item;
        fireContentsChanged(this, -1, -1);
    }
}
