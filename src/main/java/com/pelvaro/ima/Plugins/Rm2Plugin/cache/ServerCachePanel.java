/*
 * Debug panel for ServerCache that shows three lists: RM servers, non-RM servers, and invalid ids
 * or names. refreshLists rebuilds all three from the cache's maps, read through ServerCache's
 * static and package accessors. It runs on rmServerCacheUpdated and after local deletes or
 * blocking lookups. The buttons delete selected entries, start blocking or callback-based lookups,
 * add a server through a name lookup, request a refresh or dump the cache's listeners. Deletes
 * change the cache maps directly and then redraw, while callback lookups report through their own
 * callback objects.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;
import com.pelvaro.ima.Plugins.Rm2Plugin.debug.ListenerDump;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ServerCacheListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Debugging UI
 */

class ServerCachePanel extends JPanel implements ActionListener,ServerCacheListener {

    JList rmServerList;
    JList nonRmServerList;
    JList invalidServerList;
    Vector serverNames;
    Vector serverIds;
    JButton deleteServerButton, lookupIdBlockButton, lookupNameBlockButton;
    JButton lookupIdButton, lookupNameButton;
    JButton debugButton, refreshButton, displayButton;
    JButton deleteNonRmButton, refreshInvalidButton, deleteInvalidButton;
    JButton addServerButton;

    // Cache shown by this panel.
    private final ServerCache owner;


    /**
     * Lays out the RM list with two rows of buttons in the top half of a split, and the non-RM and
     * invalid lists stacked in the bottom half.
     */
    public ServerCachePanel(ServerCache owner) {
        super();
        this.owner = owner;

        // Initialize GUI elements
        this.rmServerList = new JList();
        this.nonRmServerList = new JList();
        this.invalidServerList = new JList();
        this.serverNames = new Vector();
        this.serverIds = new Vector();
        this.deleteServerButton = new JButton("Delete");
        this.addServerButton = new JButton("Add server");
        this.lookupIdBlockButton = new JButton("Lookup id (Block)");
        this.lookupNameBlockButton = new JButton("Lookup name (Block)");
        this.lookupIdButton = new JButton("Lookup id");
        this.lookupNameButton = new JButton("Lookup name");
        this.debugButton = new JButton("Debug Listeners");
        this.refreshButton = new JButton("Refresh");
        this.displayButton = new JButton("Display");
        this.deleteNonRmButton = new JButton("Delete");
        this.refreshInvalidButton = new JButton("Refresh");
        this.deleteInvalidButton = new JButton("Delete");

        // Now display
        this.setLayout(new BorderLayout());

        // Content panel
        JPanel topButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
        topButtonPanel.add(this.displayButton);
        topButtonPanel.add(this.refreshButton);
        topButtonPanel.add(this.debugButton);
        topButtonPanel.add(this.addServerButton);
        topButtonPanel.add(this.deleteServerButton);

        JPanel bottomButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
        bottomButtonPanel.add(this.lookupIdBlockButton);
        bottomButtonPanel.add(this.lookupNameBlockButton);
        bottomButtonPanel.add(this.lookupIdButton);
        bottomButtonPanel.add(this.lookupNameButton);

        // A two-row grid stacks the top and bottom button rows at equal height.
        JPanel buttonPanel = new JPanel(new GridLayout(2, 1));
        buttonPanel.add(topButtonPanel);
        buttonPanel.add(bottomButtonPanel);

        // attach actions to UI
        deleteServerButton.addActionListener(this);
        this.lookupIdBlockButton.addActionListener(this);
        this.lookupNameBlockButton.addActionListener(this);
        refreshButton.addActionListener(this);
        displayButton.addActionListener(this);
        addServerButton.addActionListener(this);
        this.lookupIdButton.addActionListener(this);
        this.lookupNameButton.addActionListener(this);
        this.deleteInvalidButton.addActionListener(this);
        debugButton.addActionListener(this);

        JPanel rmCachePanel = new JPanel(new BorderLayout(5, 5));
        rmCachePanel.add("North", new JLabel("RM Server Cache"));
        rmCachePanel.add("Center", new JScrollPane(this.rmServerList));
        rmCachePanel.add("South", buttonPanel);

        this.deleteNonRmButton.addActionListener(this);
        this.refreshInvalidButton.addActionListener(this);

        JPanel nonRmServerPanel = new JPanel(new BorderLayout(5, 5));
        nonRmServerPanel.add("North", new JLabel("Non RM Server Cache"));
        nonRmServerPanel.add("Center", new JScrollPane(this.nonRmServerList));
        nonRmServerPanel.add("South", this.deleteNonRmButton);

        JPanel invalidServerPanel = new JPanel(new BorderLayout(5, 5));
        invalidServerPanel.add("North", new JLabel("Invalid Server Cache"));
        invalidServerPanel.add("Center", new JScrollPane(this.invalidServerList));
        invalidServerPanel.add("South", this.deleteInvalidButton);

        // Stacks the non-RM and invalid panels at equal height in the lower half of the split.
        JPanel lowerPanel = new JPanel(new GridLayout(2, 1));
        lowerPanel.add(nonRmServerPanel);
        lowerPanel.add(invalidServerPanel);

        // A one-touch expandable divider lets the user collapse either half of the split with one
        // click.
        JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        pane.setOneTouchExpandable(true);
        pane.setDividerSize(10);
        pane.setTopComponent(rmCachePanel);
        pane.setBottomComponent(lowerPanel);

        this.add(pane);
    }

    /**ServerCacheListener interface
     * Called when the RM servers cache changes. The rm servers list will be refreshed.
     */
    public void rmServerCacheUpdated() {
        // Redraws all three lists, not only the RM one.
        refreshLists();
    }


    /**ServerCacheListener interface
     * Called when servers are added to the server cache
     */
    public void serverAdded(int hostId, String hostName) {
        // Do nothing here - we will get a cache updated callback 
    }

    /**ServerCacheListener interface
     * Called when servers are removed from the server cache
     */
    public void serverRemoved(int hostId, String hostName) {
        // Do nothing here - we will get a cache updated callback
    }

    /**
     * Refresh the lists with cached values
     */
    public void refreshLists() {
        // These locals shadow the fields of the same names; the fields stay as the empty vectors
        // created in the constructor.
        Vector serverNames = ServerCache.serverNames();
        Vector serverIds = ServerCache.serverIds();

        Vector rmServerInfos = new Vector();
        // Pairs the name and id at the same index, so the two vectors from ServerCache must hold
        // matching entries in the same order; a shorter id vector makes elementAt throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < serverNames.size(); i++) {
            String serverName = (String) serverNames.elementAt(i);
            Integer serverId = (Integer) serverIds.elementAt(i);
            //get the address from idToAddress map
            ImaId serverAddr = (ImaId) ServerCache.rmAddressMapOf(this.owner).get(serverId);
            // The address map may lack the id, so an entry can carry a null address.
            rmServerInfos.addElement(new ServerEntry(this, serverName, serverId, serverAddr));
        }
        // Set the data.
        this.rmServerList.setListData(rmServerInfos);
        this.rmServerList.repaint();

        // Non-RM entries are driven by the keys of the id-to-name map; the address comes from a
        // separate map keyed by the same Integer id.
        Enumeration nonRmServerKeys = ServerCache.nonRmNameMapOf(this.owner).keys();
        Vector nonRmServerInfos = new Vector();
        while (nonRmServerKeys.hasMoreElements()) {
            Integer serverId = (Integer) nonRmServerKeys.nextElement();
            String serverName = (String) ServerCache.nonRmNameMapOf(this.owner).get(serverId);
            //get the address from idToAddress map
            ImaId serverAddr = (ImaId) ServerCache.nonRmAddressMapOf(this.owner).get(serverId);
            nonRmServerInfos.addElement(new ServerEntry(this, serverName, serverId, serverAddr));
        }
        // Set the data.
        this.nonRmServerList.setListData(nonRmServerInfos);
        this.nonRmServerList.repaint();

        Enumeration invalidIds = ServerCache.invalidIdMapOf(this.owner).keys();
        Enumeration invalidNames = ServerCache.invalidNameMapOf(this.owner).keys();
        // The invalid list mixes Integer ids and String names in one vector, ids first, so its
        // items have no common type.
        Vector invalidInfo = new Vector();
        while (invalidIds.hasMoreElements()) {
            Integer serverId = (Integer) invalidIds.nextElement();
            invalidInfo.addElement(serverId);
        }
        while (invalidNames.hasMoreElements()) {
            String serverName = (String) invalidNames.nextElement();
            invalidInfo.addElement(serverName);
        }
        // Set the data.
        this.invalidServerList.setListData(invalidInfo);
        this.invalidServerList.repaint();
    }

    /* 
     * Implement ActionListener interface
     */
    public void actionPerformed(ActionEvent e) {
        Object eventSrc = e.getSource();

        if (eventSrc == this.deleteServerButton) { // Remove server from the cache
            Object selectedObjects[] = this.rmServerList.getSelectedValues();
            if (selectedObjects != null && selectedObjects.length > 0) {
                // Each selected ServerEntry is removed by its host id, with the three flags passed
                // to removeServerOf as they stand; the lists are redrawn once the loop ends.
                for (int i = 0; i < selectedObjects.length; i++)
                    //remove the selections
                    ServerCache.removeServerOf(
                        this.owner,
                        ((ServerEntry) selectedObjects[i]).hostId.intValue(),
                        false,
                        true,
                        false);
                refreshLists();
            }
        } else if (eventSrc == this.lookupNameBlockButton) {
            // A cancelled dialog returns null, and null or non-numeric text makes Integer.parseInt
            // throw NumberFormatException before any lookup is made.
            String serverId = JOptionPane.showInputDialog("Enter host id to lookup server name for:");
            ServerCache.lookupName(Integer.parseInt(serverId));
            // The lookup's return value is not used; the lists are redrawn after lookupName
            // returns.
            refreshLists();
        } else if (eventSrc == this.lookupIdBlockButton) {
            String serverName = JOptionPane.showInputDialog("Enter host name to lookup host id for:");
            ServerCache.lookupId(serverName);
            refreshLists();
        } else if (eventSrc == this.addServerButton) {
            String serverName = JOptionPane.showInputDialog("Enter host name to lookup host id for:");
            // The HostNameLookup constructor starts the query itself with the blocking flag false,
            // and the result goes to AddServerCallback, so the lists are not redrawn here.
            new HostNameLookup(this.owner, serverName, new AddServerCallback(this), false);
        } else if (eventSrc == this.refreshButton) {
            // Only asks the cache to refresh; the lists change only when refreshLists next runs.
            ServerCache.refreshOf(this.owner);
        } else if (eventSrc == this.displayButton) {
            refreshLists();
        } else if (eventSrc == this.deleteNonRmButton) {
            Object selectedObjects[] = this.nonRmServerList.getSelectedValues();
            if (selectedObjects != null && selectedObjects.length > 0) {
                // Removes each selected non-RM server by host id, then redraws once.
                for (int i = 0; i < selectedObjects.length; i++)
                           ServerCache.removeNonRmServerOf(this.owner, ((ServerEntry) selectedObjects[i]).hostId.intValue());
                refreshLists();
            }
        } else if (eventSrc == this.lookupIdButton) {
            String serverName = JOptionPane.showInputDialog("Enter host name to lookup host id for:");
            // The same name lookup as Add server, but with the blocking flag true and reporting to
            // LookupIdCallback.
            new HostNameLookup(this.owner, serverName, new LookupIdCallback(this), true);
        } else if (eventSrc == this.lookupNameButton) {
            String serverId = JOptionPane.showInputDialog("Enter host id to lookup server name for:");
            // Parses the dialog text as a host id, with the same NumberFormatException on null or
            // non-numeric input, and starts a HostIdLookup that reports to LookupNameCallback.
            new HostIdLookup(this.owner, Integer.parseInt(serverId), new LookupNameCallback(this), true);
        } else if (eventSrc == this.deleteInvalidButton) {
            Object selectedObjects[] = this.invalidServerList.getSelectedValues();
            if (selectedObjects != null && selectedObjects.length > 0) {
                for (int i = 0; i < selectedObjects.length; i++) {
                    // Each selected item is removed from both invalid maps; because ids are
                    // Integer keys and names are String keys, only the map with that key type
                    // changes and the other remove finds nothing.
                    ServerCache.invalidIdMapOf(this.owner).remove(selectedObjects[i]);
                    ServerCache.invalidNameMapOf(this.owner).remove(selectedObjects[i]);
                }
                refreshLists();
            }
        } else if (eventSrc == this.debugButton) {
            // Shows the listeners vector of the panel's cache under the name of the singleton
            // returned by getInstance.
            ListenerDump.show(ServerCache.getInstance().toString(), ServerCache.listenersOf(this.owner));
        }
    }

    /**
     * Package accessor that exposes the cache this panel shows.
     */
    static ServerCache ownerOf(ServerCachePanel panel) {
        return panel.owner;
    }
}
