/*
 * Builds a read-only text of one report row and, if given, a list of fee profiles, then shows it
 * at once as a non-modal dialog over the main frame, so nothing needs to be called after
 * construction.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The detail of one row of a report by NT domain, with the farm's fee profiles; the constructor shows it. */
class BillingDetailDialog extends JDialog {
    BillingDetailDialog(Vector reportRow, Collection feeProfiles) {
        super(Messages.getMainFrame(), Messages.getString("BILLING_DETAIL_TITLE"));
        StringBuffer text = new StringBuffer();
        // Each field goes on its own line; e.g. row [D1, 12.50] with profiles [Std] gives "D1",
        // "12.50", a blank line, the heading, then "  Std".
        for (int i = 0; i < reportRow.size(); i++)
            text.append(reportRow.get(i)).append('\n');
        if (feeProfiles != null) {
            text.append('\n').append(Messages.getString("BILLING_DETAIL_FEE_PROFILES")).append('\n');
            for (Iterator i = feeProfiles.iterator(); i.hasNext(); )
                text.append("  ").append(i.next()).append('\n');
        }
        JTextArea area = new JTextArea(text.toString());
        area.setEditable(false);
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        setSize(400, 300);
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Passes null, so the fee-profile section is left out.
     */
    BillingDetailDialog(Vector reportRow) { this(reportRow, null); }
}
