package com.pelvaro.ima.Plugins.Rm2Plugin.billing.criteria;

import com.pelvaro.ima.Ext.UserSAL.UserEntry;

import java.util.Vector;

/**
 * A selection of report criteria sorted by kind: the user accounts, groups and servers (UserEntry
 * items) by their names, any other item by its text as an NT domain. The console offers no
 * applications, clients, accounts or farms to choose, so those lists stay empty.
 */
public class ReportCriteria {
    private final Vector users = new Vector();
    private final Vector groups = new Vector();
    private final Vector domains = new Vector();
    private final Vector servers = new Vector();
    private final Vector none = new Vector();

    public ReportCriteria(Vector items) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            int type = item instanceof UserEntry ? ((UserEntry) item).getType() : 0;
            Vector into = type == UserEntry.TYPE_USER ? users : type == UserEntry.TYPE_GROUP ? groups
                    : type == UserEntry.TYPE_SERVER ? servers : domains;
            into.add(item instanceof UserEntry ? ((UserEntry) item).getName() : item.toString());
        }
    }

    public Vector getUserNames() { return users; }
    public Vector getGroupNames() { return groups; }
    public Vector getDomainNames() { return domains; }
    public Vector getServerNames() { return servers; }
    public Vector getApplicationNames() { return none; }
    public Vector getClientNames() { return none; }
    public Vector getAccountNames() { return none; }
    public Vector getFarmNames() { return none; }
}
