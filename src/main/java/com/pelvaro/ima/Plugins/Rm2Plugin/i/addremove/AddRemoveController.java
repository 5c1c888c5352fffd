/*
 * Shows a modal dialog with three text fields and Add, Remove and Close buttons, and turns the
 * choice into a metric request through RmSalBase for the session's server index. The fields belong
 * to the controller, so a second open() shows the text left from the first.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.addremove;

import com.pelvaro.ima.Ext.Framework.DataTypes.Session;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds a metric (object, counter, instance) to the session's server or removes one: open() asks
 * for the metric, the object filled in when one is given, and sends the farm the choice.
 */
public class AddRemoveController {
    private final Session session;
    final JTextField object = new JTextField(20);
    final JTextField counter = new JTextField(20);
    final JTextField instance = new JTextField(20);

    public AddRemoveController(Session session) {
        this.session = session;
    }

    public AddRemoveController(Session session, String objectName) {
        this(session);
        object.setText(objectName);
    }

    public void open() {
        JPanel fields = new JPanel(new GridLayout(0, 2, 8, 4));
        fields.add(new JLabel(Messages.getString("RM_SERVER_LB_OBJECT_COL")));
        fields.add(object);
        fields.add(new JLabel(Messages.getString("RM_SERVER_LB_COUNTER_COL")));
        fields.add(counter);
        fields.add(new JLabel(Messages.getString("RM_SERVER_LB_INSTANCE_COL")));
        fields.add(instance);
        String[] options = {Messages.getString("ADD_REMOVE_ADD"), Messages.getString("ADD_REMOVE_REMOVE"),
                Messages.getString("ADD_REMOVE_CLOSE")};
        // Returns the index of the button pressed (0 Add, 1 Remove, 2 Close), or
        // JOptionPane.CLOSED_OPTION (-1) when the dialog is closed.
        int choice = JOptionPane.showOptionDialog(Messages.getPlugin().getMainFrame(), fields,
                Messages.getString("ADD_REMOVE_TITLE"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null,
                options, options[0]);
        // Close and a closed dialog send nothing; the texts are sent as typed, without trimming.
        if (choice == 0 || choice == 1)
            new RmSalBase().sendMetricRequest(choice == 0 ? RmSalBase.ADD_METRIC : RmSalBase.REMOVE_METRIC,
                    session.getServer().getIndex(), object.getText(), counter.getText(), instance.getText());
    }
}
