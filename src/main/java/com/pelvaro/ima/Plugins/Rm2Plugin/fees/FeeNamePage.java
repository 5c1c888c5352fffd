/*
 * A labelled text field for the profile name, which the fee dialog fills, may make read-only, and
 * reads back.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The fee dialog's page of the profile's name. */
class FeeNamePage extends JPanel {
    final JTextField name = new JTextField(30);

    FeeNamePage() {
        super(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel(Messages.getString("BILLING_FP_NAME"));
        label.setLabelFor(name);
        add(label);
        add(name);
    }

    void setProfileName(String text) { name.setText(text); }

    /**
     * Trimmed, so surrounding spaces never reach the profile; blank input gives an empty string.
     */
    String getProfileName() { return name.getText().trim(); }
}
