/*
 * Builds and shows, all inside the constructor, a non-modal two-column grid of label and value
 * pairs for a metric's server, object and counter.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.properties;

import com.pelvaro.ima.Ext.Framework.DataTypes.Session;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** The properties of a metric (its server, object and counter), shown when it is made. */
public class MetricPropertiesDialog {
    public MetricPropertiesDialog(Session session, String object, String counter) {
        JPanel fields = new JPanel(new GridLayout(0, 2, 8, 4));
        fields.add(new JLabel(Messages.getString("METRIC_PROPS_SERVER")));
        // A null session leaves the server name blank; otherwise the session must have a server,
        // or this line throws.
        fields.add(new JLabel(session == null ? "" : session.getServer().getName()));
        fields.add(new JLabel(Messages.getString("RM_SERVER_LB_OBJECT_COL")));
        fields.add(new JLabel(object));
        fields.add(new JLabel(Messages.getString("RM_SERVER_LB_COUNTER_COL")));
        fields.add(new JLabel(counter));
        JDialog dialog = new JOptionPane(fields, JOptionPane.PLAIN_MESSAGE).createDialog(Messages.getPlugin().getMainFrame(),
                Messages.getString("METRIC_PROPS_TITLE"));
        // Because the dialog is not modal, setVisible returns at once and the constructor does not
        // block its caller.
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
