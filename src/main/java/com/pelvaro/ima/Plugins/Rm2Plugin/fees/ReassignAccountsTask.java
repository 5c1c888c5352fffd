/*
 * Handles deleting a profile that is still in use. It collects every other profile, lists the cost
 * centres in one message, and then does one of two things. With a replacement chosen, it sends
 * deleteFeeProfile with that replacement's id for each cost centre. On cancel, or when the delete
 * fails, it fires FeeProfileEvents event 5 so the fee screen leaves its busy state.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileInfo;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.ProfileEntry;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Deletes a fee profile that cost centres still use: it lists them and asks which of the other
 * profiles they get instead; with one chosen, the delete request carries each cost centre's name
 * with the chosen profile's id. Cancelled (or with no other profile), nothing is deleted.
 */
class ReassignAccountsTask implements Runnable {
    private final FeeProfileSelectionDocument document;
    private final Object owner;
    private final FeeProfileInfo profile;
    private final Vector entries;

    ReassignAccountsTask(FeeProfileSelectionDocument document, Object owner, FeeProfileInfo profile, Vector entries) {
        this.document = document;
        this.owner = owner;
        this.profile = profile;
        this.entries = entries;
    }

    public void run() {
        Vector others = new Vector();
        for (Iterator i = document.getProfiles().iterator(); i.hasNext(); ) {
            FeeProfileInfo p = (FeeProfileInfo) i.next();
            // Compared by id, so the profile being deleted is left out even when its object
            // differs.
            if (!p.getId().equals(profile.getId()))
                others.add(p);
        }
        StringBuffer users = new StringBuffer();
        for (int i = 0; i < entries.size(); i++)
            users.append('\n').append(((ProfileEntry) entries.get(i)).getName());
        String message = Messages.formatString("BILLING_FP_IN_USE", new String[] {profile.getName(), users.toString()});
        String title = Messages.getString("BILLING_FP_REASSIGN_TITLE");
        if (others.isEmpty())
            MessageBox.getInstance().showMessage(owner, message, title, JOptionPane.WARNING_MESSAGE);
        // The dialog offers the other profiles in a list with the first one preselected, and
        // returns the one picked or null on cancel; with no other profile it is never shown and
        // chosen stays null.
        Object chosen = others.isEmpty() ? null : JOptionPane.showInputDialog(Messages.getMainFrame(), message, title,
                JOptionPane.QUESTION_MESSAGE, null, others.toArray(), others.get(0));
        if (chosen == null) {
            // Event 5 is the handled-reply event, so the fee screen turns its actions back on or
            // reloads.
            FeeProfileEvents.fire(5, null, null);
            return;
        }
        Vector names = new Vector();
        Vector values = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            names.add(((ProfileEntry) entries.get(i)).getName());
            // These are parallel lists: for entries A and B and a chosen id X, the request carries
            // names [A, B] and values [X, X].
            values.add(((FeeProfileInfo) chosen).getId());
        }
        ImaResult result = FeeProfileSelectionDocument.getService(document).deleteFeeProfile(document, profile.getId(), names, values);
        if (result.isFailure()) {
            FeeProfileEvents.fire(5, null, null);
            MessageBox.getInstance().showError(owner, Messages.getString("BILLING_DELETE_FP_ERR"), result.code);
        }
    }
}
