package com.pelvaro.ima.Plugins.Rm2Plugin.util;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/** Makes the plug-in's controls, their texts taken from the plug-in's strings by key. */
public class ComponentFactory {
    private ComponentFactory() { }

    public static JButton createButton(String key) { return new JButton(Messages.getString(key)); }

    public static JCheckBox createCheckBox(String key) { return new JCheckBox(Messages.getString(key)); }

    /** A label for the control labelFor. */
    public static JLabel createLabel(String key, Component labelFor) {
        JLabel label = new JLabel(Messages.getString(key));
        label.setLabelFor(labelFor);
        return label;
    }

    /** The component inside a panel with that empty margin. */
    public static Component createInsetPanel(JComponent component, int top, int left, int bottom, int right) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(top, left, bottom, right));
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }

    /** The key stroke runs action wherever the focus is in component's window. */
    public static void bindKey(JComponent component, Action action, KeyStroke key) {
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, action);
        component.getActionMap().put(action, action);
    }
}
