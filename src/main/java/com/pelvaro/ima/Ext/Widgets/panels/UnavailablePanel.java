package com.pelvaro.ima.Ext.Widgets.panels;

import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Shown in place of a feature that the farm's licence does not cover. */
public class UnavailablePanel extends JPanel {
    public UnavailablePanel(Frame mainFrame) {
        super(new BorderLayout());
        add(new JLabel(ClientApp.getString("FeatureUnavailable", null), SwingConstants.CENTER), BorderLayout.CENTER);
    }
}
