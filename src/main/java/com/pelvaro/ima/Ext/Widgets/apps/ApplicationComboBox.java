package com.pelvaro.ima.Ext.Widgets.apps;

import javax.swing.JComboBox;

/** A combo box of application names. */
public class ApplicationComboBox extends JComboBox {
    public ApplicationComboBox(ApplicationChoices choices) { super(choices); }
}
