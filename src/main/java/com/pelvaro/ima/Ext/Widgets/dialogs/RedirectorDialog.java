/*
 * Builds a panel with a message naming the plug-in's current server and a close button, inside a
 * modeless dialog owned by the plug-in's main frame. display puts the panel into the dialog, sizes
 * it and shows it over its owner.
 */
package com.pelvaro.ima.Ext.Widgets.dialogs;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The data redirector: tells the user that the metric data of the plug-in's current server are
 * shown in the management console, and closes.
 */
public class RedirectorDialog extends JPanel {
    private final JDialog dialog;

    public RedirectorDialog(RmPlugin plugin) {
        super(new BorderLayout(8, 8));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // With no session the message gets an empty server name.
        String server = plugin.getSession() == null ? "" : plugin.getSession().getServer().getName();
        add(new JLabel(Messages.formatString("REDIRECTOR_TEXT", new String[] {server})), BorderLayout.CENTER);
        JButton close = new JButton(Messages.getString("REDIRECTOR_CLOSE"));
        JPanel buttons = new JPanel();
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
        // false makes the dialog modeless, so display returns at once.
        dialog = new JDialog(plugin.getMainFrame(), Messages.getString("REDIRECTOR_TITLE"), false);
        close.addActionListener(new ActionListener() {
            // Disposing releases the dialog's window; the panel stays its content.
            public void actionPerformed(ActionEvent e) { dialog.dispose(); }
        });
    }

    public void display() {
        dialog.setContentPane(this);
        dialog.pack();
        Dimension size = getPreferredSize();
        // The size is at least the panel's preferred size in each direction, even when pack gives
        // less.
        dialog.setSize(Math.max(dialog.getWidth(), size.width), Math.max(dialog.getHeight(), size.height));
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }
}
