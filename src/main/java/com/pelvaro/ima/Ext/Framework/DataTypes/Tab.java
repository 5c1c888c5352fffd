/*
 * A console tab's title, its view and the listener that hears of its life. The constructor binds
 * F1 on the view to a "help" action that opens whatever help topic the tab holds at the moment of
 * the key press.
 */
package com.pelvaro.ima.Ext.Framework.DataTypes;

import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.Tools.IMAHelpMgr;
import com.pelvaro.ima.Ext.Framework.events.TabListener;
import com.pelvaro.ima.Ext.Framework.views.TabPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/** A tab of the console: its title, its view and who hears of its life; F1 on it opens its help topic. */
public class Tab {
    private final String title;
    private final TabPanel view;
    private final TabListener listener;
    private String helpTopic;

    public Tab(ClientApp console, String title, TabPanel view, TabListener listener) {
        this.title = title;
        this.view = view;
        this.listener = listener;
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F1 fire while focus is on any component inside
        // the view, not only on the view itself.
        view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
        view.getActionMap().put("help", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // helpTopic is read when the key is pressed, so a topic set later through
                // setHelpTopic still applies; with no topic set, F1 does nothing.
                if (helpTopic != null)
                    IMAHelpMgr.showHelp(helpTopic);
            }
        });
    }

    public void setHelpTopic(String topic) { helpTopic = topic; }

    public String getTitle() { return title; }

    public TabPanel getView() { return view; }

    public TabListener getListener() { return listener; }
}
