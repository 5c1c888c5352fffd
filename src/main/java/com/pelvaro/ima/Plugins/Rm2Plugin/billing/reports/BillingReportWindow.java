/*
 * Builds the By NT domain panel and runs its report through a BillByNtDomainDocument it creates
 * and views. load asks the document for its data and UserDataService for the farm's users, which
 * arrive later in usersReceived and fill the criteria list. Generate turns the busy state on and
 * hands the date range, the selected criteria and the filter text to the document; showReport
 * fills the table and stopWaiting ends the busy state. Open works from the table's selected row,
 * Save as cost centre from the criteria selected at that moment.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataRecord;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.callbacks.UserDataListener;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Ext.UserSAL.UserDataService;
import com.pelvaro.ima.Ext.UserSAL.UserEntry;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Reports > By NT domain: the criteria (NT domains, users, groups, servers from the farm's user
 * data), the date range and the filter; Generate runs BillByNtDomainDocument's report, whose rows
 * show below with Open (the detail with the fee profiles) and Save as cost centre (the criteria).
 */
public class BillingReportWindow extends JPanel implements DocumentView, UserDataListener {
    private final FrameworkContext context;
    private final BillByNtDomainDocument document;
    private final JList criteria = new JList();
    private final JTextField filter = new JTextField(12);
    private final JButton generate = new JButton(Messages.getString("BILLING_REPORT_GENERATE"));
    private final JButton cancel = new JButton(Messages.getString("BILLING_REPORT_CANCEL"));
    private final JButton open = new JButton(Messages.getString("BILLING_REPORT_OPEN"));
    private final JButton saveAs = new JButton(Messages.getString("BILLING_REPORT_SAVE_AS_CC"));
    /**
     * Every cell is read-only; the table only displays report rows.
     */
    private final DefaultTableModel rows = new DefaultTableModel() {
        public boolean isCellEditable(int row, int column) { return false; }
    };
    private final JTable table = new JTable(rows);
    /**
     * Default range: from 30 days before now to now, both at the current time of day.
     */
    final JSpinner from = ReportListPanel.dateField(-30);
    final JSpinner to = ReportListPanel.dateField(0);

    public BillingReportWindow(FrameworkContext context) {
        super(new BorderLayout(8, 8));
        this.context = context;
        setBorder(new EmptyBorder(8, 8, 8, 8));
        // The document gets this panel and is then registered with it as a view; updateView does
        // nothing here.
        document = new BillByNtDomainDocument(context, this);
        document.addView(this);
        generate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { generate(); }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { document.cancelReport(); }
        });
        open.addActionListener(new OpenReportActionListener(this));
        saveAs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { saveAsCostCentre(); }
        });
        JPanel range = ReportListPanel.range(from, to);
        JPanel run = new JPanel(new FlowLayout(FlowLayout.LEFT));
        run.add(new JLabel(Messages.getString("BILLING_REPORT_FILTER")));
        run.add(filter);
        run.add(generate);
        run.add(cancel);
        JPanel top = new JPanel(new GridLayout(2, 1));
        top.add(range);
        top.add(run);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(open);
        buttons.add(saveAs);
        JPanel results = new JPanel(new BorderLayout());
        results.add(new JScrollPane(table), BorderLayout.CENTER);
        results.add(buttons, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(criteria), results);
        split.setDividerLocation(200);
        add(split, BorderLayout.CENTER);
        // Starts idle: Generate on, Cancel off.
        setBusy(false);
    }

    /** Loads the report options, the fee profiles and the criteria to choose from. */
    void load() {
        document.load();
        // Asynchronous: the users come back later through usersReceived on this window.
        UserDataService.requestUsers(this);
    }

    private Vector chosen() {
        Vector v = new Vector();
        // Values come in list order; with nothing selected the Vector is empty.
        Object[] selected = criteria.getSelectedValues();
        for (int i = 0; i < selected.length; i++)
            v.add(selected[i]);
        return v;
    }

    private void generate() {
        // Busy first, so Generate is off while the request runs; it stays off until stopWaiting or
        // another setBusy(false).
        setBusy(true);
        document.setReportParameters(ReportListPanel.date(from), ReportListPanel.date(to), chosen(), filter.getText());
    }

    private void saveAsCostCentre() {
        String name = JOptionPane.showInputDialog(this, Messages.getString("BILLING_CC_NEW_NAME"),
                Messages.getString("BILLING_REPORT_SAVE_AS_CC"), JOptionPane.QUESTION_MESSAGE);
        // Cancel gives null and a blank name is refused; both return before any document is
        // created.
        if (name == null || name.trim().length() == 0)
            return;
        // Each save uses a fresh document holding the criteria selected now, not those of the last
        // generated report.
        SaveAsCostCentreDocument save = new SaveAsCostCentreDocument(context, chosen());
        save.setCostCentreName(name.trim());
        save.apply();
    }

    void setBusy(boolean busy) {
        generate.setEnabled(!busy);
        cancel.setEnabled(busy);
        // A null cursor makes the panel use its parent's cursor again.
        setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    void stopWaiting() { setBusy(false); }

    /** Shows the rows (DataRecord) of a report under its column names. */
    void showReport(Vector records, Vector columnNames, String title) {
        Vector data = new Vector();
        for (int i = 0; i < records.size(); i++)
            data.add(new Vector(((DataRecord) records.get(i)).getFields()));
        rows.setDataVector(data, columnNames);
    }

    public void updateView(BaseDocument d) { }

    /** The criteria: the NT domains of the farm's users, then its users, groups and servers. */
    public void usersReceived(Vector users, boolean result, boolean fromcache) {
        Vector items = new Vector();
        // Collects each non-empty domain once, in the order first seen; e.g. users in D1, D1 and
        // an empty domain give [D1], and after addAll the list reads D1 then all three entries.
        for (int i = 0; i < users.size(); i++) {
            String domain = ((UserEntry) users.get(i)).getDomain();
            if (domain.length() > 0 && !items.contains(domain))
                items.add(domain);
        }
        items.addAll(users);
        // setListData replaces the whole list, so a repeated reply adds no duplicates.
        criteria.setListData(items);
    }

    public Vector getRequestFilter() { return null; }

    public void userDataReceived(ImaMessage umData) { }

    public void requestFinished() { }

    /** The fields of the selected row (none: empty). */
    static Vector getSelectedReport(BillingReportWindow window) {
        int row = window.table.getSelectedRow();
        // A copy of the row, so the caller can change it without changing the table; with no
        // selection an empty Vector comes back, not null.
        return row < 0 ? new Vector() : new Vector((Vector) window.rows.getDataVector().get(row));
    }

    static BillByNtDomainDocument getDocument(BillingReportWindow window) { return window.document; }
}
