/*
 * The accounts and servers panels are filled from UserDataService.getUsers, and the members panel
 * from a copy of the document's member list. Add and Remove change that list and then redraw the
 * page through updateView. Users are requested once at construction with a NoOpCallback, and again
 * with the document as callback on each step change while the page is visible.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Ext.UserSAL.UserDataService;
import com.pelvaro.ima.Ext.UserSAL.UserEntry;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.ui.list.AccountListPanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Wizard step 2: the members of the cost centre. The farm's user accounts and groups, and its
 * servers (from the user data, Ext.UserSAL) are offered on the left; Add and Remove change the
 * document's member list, which is what the wizard saves.
 */
class MembersPage extends JPanel implements DocumentView {
    /**
     * Shared with the controller and the other pages; its member list is what Finish saves.
     */
    private final CostCentreDocument document;
    private final AccountListPanel accounts = new AccountListPanel(Messages.getString("BILLING_COST_CENTER_WIZ_ACCOUNTS"), false);
    private final AccountListPanel servers = new AccountListPanel(Messages.getString("BILLING_COST_CENTER_WIZ_SERVERS"), true);
    private final AccountListPanel members = new AccountListPanel(Messages.getString("BILLING_COST_CENTER_WIZ_MEMBERS"), false);

    MembersPage(CostCentreWizard wizard, CostCentreWizardController controller) {
        super(new GridLayout(1, 3, 8, 0));
        document = controller.getDocument();
        setBorder(new EmptyBorder(12, 12, 12, 12));
        JPanel available = new JPanel(new GridLayout(2, 1, 0, 8));
        available.add(accounts);
        available.add(servers);
        JButton add = ComponentFactory.createButton("BILLING_COST_CENTER_WIZ_ADD");
        JButton remove = ComponentFactory.createButton("BILLING_COST_CENTER_WIZ_REMOVE");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Selections from both panels are gathered, so an entry listed in both can be
                // chosen twice.
                Vector chosen = accounts.getSelectedEntries();
                chosen.addAll(servers.getSelectedEntries());
                for (int i = 0; i < chosen.size(); i++)
                    if (!document.getMembers().contains(chosen.get(i)))
                        document.getMembers().add(new UserEntry(((UserEntry) chosen.get(i)).getName(), ((UserEntry) chosen.get(i)).getType()));
                updateView(document);
            }
        });
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // removeAll likewise depends on UserEntry equality between the panel's entries and
                // the document's.
                document.getMembers().removeAll(members.getSelectedEntries());
                updateView(document);
            }
        });
        JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 8));
        buttons.add(add);
        buttons.add(remove);
        JPanel middle = new JPanel(new BorderLayout());
        middle.add(buttons, BorderLayout.NORTH);
        JPanel right = new JPanel(new BorderLayout(8, 0));
        right.add(middle, BorderLayout.WEST);
        right.add(members, BorderLayout.CENTER);
        add(available);
        add(right);
        document.addView(this);
        // The first request at construction uses a callback that does nothing with the answer.
        UserDataService.requestUsers(new NoOpCallback(this));
        controller.getPanel().addPropertyChangeListener("step", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // Only the page being shown asks again, with the document as the callback.
                if (isVisible())
                    UserDataService.requestUsers(document);
            }
        });
    }

    /** Shows the farm's entries and the members. */
    public void updateView(BaseDocument d) {
        Vector users = UserDataService.getUsers();
        Vector people = new Vector();
        Vector machines = new Vector();
        for (int i = 0; i < users.size(); i++) {
            UserEntry e = (UserEntry) users.get(i);
            // The tests are separate, so an entry whose type is neither TYPE_USER nor TYPE_SERVER,
            // such as a group, lands in both the accounts and the servers panel.
            if (e.getType() != UserEntry.TYPE_SERVER)
                people.add(e);
            if (e.getType() != UserEntry.TYPE_USER)
                machines.add(e);
        }
        accounts.setEntries(people);
        servers.setEntries(machines);
        // The panel gets a copy, so its entries are not the document's vector itself.
        members.setEntries(new Vector(document.getMembers()));
    }
}
