package com.pelvaro.ima.Plugins.Rm2Plugin.controls.combo;

import javax.swing.JComboBox;

/** The choice of a repeat interval, one entry per label. */
public class IntervalComboBox extends JComboBox {
    public IntervalComboBox(String[] labels) {
        super(labels);
    }
}
