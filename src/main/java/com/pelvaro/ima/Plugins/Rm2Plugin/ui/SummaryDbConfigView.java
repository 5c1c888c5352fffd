/*
 * Binds the Summary Database controls to one SummaryDbConfigDocument per showing of the tab.
 * showTabs calls open, which makes a new document, joins it as a view and loads it. updateView
 * fills the controls once per load, guarded by the shown flag, and refreshes visibility, buttons
 * and status on every notice. apply copies every control into the document, saves, and reloads
 * with shown cleared so the controls take the values read back. hideTabs leaves and closes the
 * document; the button handlers use the document field, so open must have run first.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.ui;

import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.MFServerSAL.ServerEdition;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.Tools.NodeOwner;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The Summary Database screen (node "Summary Database" of ResourceManagerNodes): the settings of a
 * SummaryDbConfigDocument, opened when the node is selected and closed when another one is. It
 * shows the master switch, the DCS host and upload time (SchedulePanel), the purge schedules
 * (PurgeSettingsPanel), the credentials, the alert flags (editions with the extended features),
 * the process limitation or the collection restrictions, and the DCS state in the status line.
 * Apply writes the settings and loads them again; Force upload and Suspend/Resume act at once.
 */
public class SummaryDbConfigView extends JPanel implements NodeOwner, DocumentView {
    /**
     * Replaced by each open; the button handlers and updateView use whichever document is current.
     */
    SummaryDbConfigDocument document;

    final JCheckBox masterSwitch = ComponentFactory.createCheckBox("SDB_MASTER_SWITCH");
    final SchedulePanel schedule = new SchedulePanel();
    final PurgeSettingsPanel purge = new PurgeSettingsPanel();
    final JTextField userName = new JTextField(16);
    final JPasswordField password = new JPasswordField(16);
    final JCheckBox[] alerts = {ComponentFactory.createCheckBox("SDB_ALERT_MAIN"),
            ComponentFactory.createCheckBox("SDB_ALERT_SECONDARY"), ComponentFactory.createCheckBox("SDB_ALERT_TERTIARY")};
    final JCheckBox processLimit = ComponentFactory.createCheckBox("SDB_PROCESS_LIMIT");
    final JCheckBox collectionRestricted = ComponentFactory.createCheckBox("SDB_COLLECTION_RESTRICTED");
    final JLabel status = new JLabel(" ");
    final JButton apply = ComponentFactory.createButton("SDB_APPLY");
    final JButton forceUpload = ComponentFactory.createButton("SDB_FORCE_UPLOAD");
    final JButton suspend = ComponentFactory.createButton("SDB_SUSPEND");
    /**
     * Kept as a field so updateView can hide the whole alert section.
     */
    private final JPanel alertPanel = section("SDB_ALERT_TITLE", 1);
    /**
     * False until updateView has copied a loaded document into the controls. It is reset before
     * each load, so later notices such as DCS state changes don't overwrite the user's edits.
     */
    private boolean shown;

    public SummaryDbConfigView() {
        super(new BorderLayout());
        Box settings = Box.createVerticalBox();
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(masterSwitch);
        settings.add(top);
        settings.add(schedule);
        settings.add(purge);
        JPanel credentials = section("SDB_CREDENTIALS_TITLE", 2);
        credentials.add(ComponentFactory.createLabel("SDB_USER_NAME", userName));
        credentials.add(userName);
        credentials.add(ComponentFactory.createLabel("SDB_PASSWORD", password));
        credentials.add(password);
        settings.add(credentials);
        for (int i = 0; i < alerts.length; i++)
            alertPanel.add(alerts[i]);
        settings.add(alertPanel);
        JPanel restrictions = section("SDB_RESTRICTIONS_TITLE", 1);
        restrictions.add(processLimit);
        restrictions.add(collectionRestricted);
        settings.add(restrictions);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(forceUpload);
        buttons.add(suspend);
        buttons.add(apply);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(status, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.EAST);
        JPanel north = new JPanel(new BorderLayout());
        north.add(settings, BorderLayout.NORTH);
        add(new JScrollPane(north), BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
        apply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { apply(); }
        });
        forceUpload.addActionListener(new ActionListener() {
            // Only a failed result is reported; a success shows nothing here.
            public void actionPerformed(ActionEvent e) { failed(document.forceUpload()); }
        });
        suspend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Asks for the opposite of the current suspended flag, then refreshes so the
                // button text and status follow the document.
                failed(document.setSuspended(!document.suspended));
                updateView(document);
            }
        });
    }

    /**
     * Builds a titled grid with the given number of columns; 2 puts a label and its field on each
     * row.
     */
    private static JPanel section(String titleKey, int columns) {
        JPanel panel = new JPanel(new GridLayout(0, columns, 8, 2));
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString(titleKey)));
        return panel;
    }

    /** Opens a document on the farm's settings and shows them once they are in. */
    void open() {
        document = new SummaryDbConfigDocument(new FrameworkContext(Messages.getConnection()));
        document.addView(this);
        // Cleared before load rather than after, so a notice sent during load still fills the
        // controls.
        shown = false;
        document.load();
        // Called directly so the status line and the disabled buttons show the loading state even
        // before any notice arrives.
        updateView(document);
    }

    /**
     * Writes every control into the document, including the purge schedules through
     * PurgeSettingsPanel.save, before saveChanges. The reload afterwards replaces the controls'
     * values with what comes back.
     */
    private void apply() {
        document.masterSwitchOn = masterSwitch.isSelected();
        document.dcsHostId = schedule.getHostId();
        document.uploadTime = schedule.getUploadTime();
        document.setUserName(userName.getText());
        // getPassword returns a char array, which is turned into a String for the document.
        document.setPassword(new String(password.getPassword()));
        document.alertStatusMain = alerts[0].isSelected();
        document.alertStatusSecondary = alerts[1].isSelected();
        document.alertStatusTertiary = alerts[2].isSelected();
        purge.save(document);
        document.processLimit = processLimit.isSelected();
        document.collectionRestricted = collectionRestricted.isSelected();
        document.saveChanges();
        shown = false;
        document.load();
        updateView(document);
    }

    private static void failed(ImaResult result) {
        // For example, a failed forceUpload shows the SDB_REQUEST_FAILED text with the result's
        // code.
        if (result.failed())
            MessageBox.getInstance().showError(Messages.getString("SDB_REQUEST_FAILED"), result.code);
    }

    /** Shows the settings once after each load, and the DCS state on every change. */
    public void updateView(BaseDocument changed) {
        // Reads the document field rather than changed, so any notice refreshes from the current
        // document.
        boolean ready = document.isDataReady();
        if (ready && !shown) {
            shown = true;
            masterSwitch.setSelected(document.masterSwitchOn);
            schedule.show(document.dcsHostId, document.uploadTime);
            purge.show(document);
            userName.setText(document.getUserName());
            password.setText(document.getPassword());
            alerts[0].setSelected(document.alertStatusMain);
            alerts[1].setSelected(document.alertStatusSecondary);
            alerts[2].setSelected(document.alertStatusTertiary);
            processLimit.setSelected(document.processLimit);
            collectionRestricted.setSelected(document.collectionRestricted);
        }
        // Visibility is set on every call, not only the first, so it follows the edition and the
        // document's newProcessLimit.
        alertPanel.setVisible(ServerEdition.hasExtendedFeatures());
        // Only documents with newProcessLimit offer the collection restriction; otherwise the
        // process limitation shows alone.
        collectionRestricted.setVisible(document.newProcessLimit);
        // Apply, Force upload and Suspend stay disabled until data is ready, because their
        // handlers work on the loaded document.
        apply.setEnabled(ready);
        forceUpload.setEnabled(ready);
        suspend.setEnabled(ready);
        suspend.setText(Messages.getString(document.suspended ? "SDB_RESUME" : "SDB_SUSPEND"));
        status.setText(Messages.getString(statusKey()));
    }

    /** The DCS state as the document derives it: off, schema too old, or on (running, suspended, not running). */
    String statusKey() {
        // When data is not ready, the status reads loading while requests are still pending, and
        // load failed once none are left.
        if (!document.isDataReady())
            return document.getPendingRequestCount() > 0 ? "SDB_STATUS_LOADING" : "SDB_STATUS_LOAD_FAILED";
        // dcsState 1 and 3 map to off and schema too old. Any other state falls through to the
        // checks below, where running takes precedence over suspended.
        if (document.dcsState == 1)
            return "SDB_STATUS_OFF";
        if (document.dcsState == 3)
            return "SDB_STATUS_SCHEMA_TOO_OLD";
        return document.isDcsRunning() ? "SDB_STATUS_RUNNING" : document.suspended ? "SDB_STATUS_SUSPENDED" : "SDB_STATUS_NOT_RUNNING";
    }

    /**
     * Claims every node it is asked about.
     */
    public boolean owns(DataNode node) { return true; }

    /**
     * Reports the node to the handler at once, without changing it.
     */
    public void expand(DataNode node, TreeUpdateHandler handler) { handler.onUpdate(node); }

    /**
     * Each showing opens a fresh document, so the settings are loaded again whenever the tab is
     * shown.
     */
    public void showTabs(DataNode node, JTabbedPane tabs) {
        open();
        tabs.addTab(node.toString(), this);
    }

    /** Closes the document: it leaves the notifiers it joined. */
    public void hideTabs(DataNode node) {
        // Leaves as a view first, so this panel stops taking notices from the closed document.
        document.removeView(this);
        document.close(false);
    }

    /**
     * The node offers no actions.
     */
    public Action[] getActions(DataNode node) { return new Action[0]; }
}
