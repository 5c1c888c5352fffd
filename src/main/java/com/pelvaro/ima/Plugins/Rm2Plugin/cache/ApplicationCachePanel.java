/*
 * Debug panel that lists the cached application name and id pairs and lets a user delete entries,
 * trigger a refresh, redraw the list or dump the cache's listeners. It reads the cache's two maps
 * directly through the package accessors of ApplicationCache. It redraws whenever
 * applicationCacheUpdated is called or the Display or Delete button is pressed.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;
import com.pelvaro.ima.Plugins.Rm2Plugin.debug.ListenerDump;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ApplicationCacheListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Debugging UI
 */

class ApplicationCachePanel extends JPanel implements ActionListener,ApplicationCacheListener {

    JList appList;
    JButton deleteButton, refreshButton, displayButton, debugButton;
    private final ApplicationCache cache;
    
    
    public ApplicationCachePanel(ApplicationCache cache) {
        this.cache   = cache;
        this.appList = new JList();
        this.deleteButton = new JButton("Delete Cache Entrys");
        this.refreshButton = new JButton("Refresh cache");
        this.displayButton = new JButton("Display Cache");
        this.debugButton = new JButton("Debug Listeners");
        
        this.setLayout(new BorderLayout());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
        buttonPanel.add(this.deleteButton);
        buttonPanel.add(this.refreshButton);
        buttonPanel.add(this.displayButton);
        buttonPanel.add(this.debugButton);
        deleteButton.addActionListener(this);
        refreshButton.addActionListener(this);
        displayButton.addActionListener(this);
        debugButton.addActionListener(this);
        JPanel cachePanel = new JPanel(new BorderLayout());
        cachePanel.add("North", new JLabel("Modified Cache"));
        cachePanel.add(new JScrollPane(this.appList));
        // With BorderLayout, add without a constraint places the list panel in the center, so it
        // takes the space left by the button row in the south.
        this.add(cachePanel);
        this.add("South", buttonPanel);
    } 

    /**
     * ApplicationCacheListener interface 
     */
    public void applicationCacheUpdated(){
        refreshList();
    }
    
    public void refreshList() {
        Vector appList = new Vector();
        // Walks the names held in the id-to-name map and looks each one up in the name-to-id map,
        // so the id shown is whatever that map holds for the name.
        Enumeration e = ApplicationCache.nameMapOf(this.cache).elements();
        while (e.hasMoreElements()) {
            String appName = (String) e.nextElement();
            ImaId appId = (ImaId) ApplicationCache.appMapOf(this.cache).get(appName);
            appList.addElement(new AppEntry(this, appName, appId));
        }
        // setListData replaces the whole list model, so any earlier selection is dropped.
        this.appList.setListData(appList);
        this.appList.repaint();
    }

    public void actionPerformed(ActionEvent e) {
        Object eventSource = e.getSource();
        if (eventSource == this.deleteButton) {
            Object selectedObjects[] = this.appList.getSelectedValues();
            if (selectedObjects != null && selectedObjects.length > 0) {
                // Passing false skips notifying cache listeners, so other views are not told of
                // the removal; this panel redraws itself once the loop ends.
                for (int i = 0; i < selectedObjects.length; i++)
                    ApplicationCache.removeEntryOf(this.cache, ((AppEntry) selectedObjects[i]).appId, false);
                refreshList();
            }
        } else if (eventSource == this.refreshButton) {
            // Starts the cache's asynchronous refresh; the list is not redrawn here.
            ApplicationCache.refreshOf(this.cache); 
        } else if (eventSource == this.displayButton) {
            refreshList();
        } else if (eventSource == this.debugButton) {
            ListenerDump.show(ApplicationCache.getInstance().toString(), ApplicationCache.listenersOf(this.cache));
        } 
    }
}
