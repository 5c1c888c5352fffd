/*
 * Builds the By cost centre panel on a BillByCostCentreDocument it creates and views. The
 * document's cost centres fill the available list, and the static add and remove helpers move the
 * selected entries between the available and the chosen model. OK stores the currency bit in the
 * document's options, saves them and asks for a report over the chosen entries and the date range.
 * Until reportGenerationFinished, the busy state keeps OK off and Cancel on. The static date
 * helpers are shared with BillingReportWindow.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre.CostCentreCellRenderer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListModel;
import javax.swing.SpinnerDateModel;
import javax.swing.border.EmptyBorder;

/**
 * Reports > By cost centre: the available and the chosen cost centres with Add and Remove, the
 * date range and the report option, OK (generate the report over BillByCostCentreDocument, one
 * mark dialog per cost centre) and Cancel (cancel the run).
 */
public class ReportListPanel extends JPanel implements DocumentView {
    private final BillByCostCentreDocument document;
    private final DefaultListModel availableModel = new DefaultListModel();
    private final DefaultListModel selectedModel = new DefaultListModel();
    private final JList availableList = new JList(availableModel);
    private final JList selectedList = new JList(selectedModel);
    private final JButton addButton = new JButton(Messages.getString("BILLING_REPORT_ADD"));
    private final JButton removeButton = new JButton(Messages.getString("BILLING_REPORT_REMOVE"));
    private final JButton okButton = new JButton(Messages.getString("BILLING_REPORT_OK"));
    private final JButton cancelButton = new JButton(Messages.getString("BILLING_REPORT_CANCEL"));
    private final JCheckBox currency = new JCheckBox(Messages.getString("BILLING_REPORT_CURRENCY"));
    final JSpinner from = dateField(-30);
    final JSpinner to = dateField(0);
    /**
     * Whether OK may be on outside a report run; setOkEnabled sets it and setBusyState honours it.
     */
    private boolean okEnabled;

    public ReportListPanel(FrameworkContext context) {
        super(new BorderLayout(8, 8));
        setBorder(new EmptyBorder(8, 8, 8, 8));
        document = new BillByCostCentreDocument(context, this);
        document.addView(this);
        availableList.setCellRenderer(new CostCentreCellRenderer());
        selectedList.setCellRenderer(new CostCentreCellRenderer());
        availableList.addListSelectionListener(new ListSelectionEnabler(this));
        selectedList.addListSelectionListener(new OtherListSelectionEnabler(this));
        addButton.addActionListener(new RefreshActionListener(this));
        removeButton.addActionListener(new ClearActionListener(this));
        // Both start disabled while nothing is selected.
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { generate(); }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { document.cancelReport(); }
        });
        JPanel moves = new JPanel(new GridLayout(2, 1, 0, 8));
        moves.add(addButton);
        moves.add(removeButton);
        JPanel middle = new JPanel(new BorderLayout());
        middle.add(moves, BorderLayout.NORTH);
        JPanel lists = new JPanel(new GridLayout(1, 3, 8, 0));
        lists.add(new JScrollPane(availableList));
        lists.add(middle);
        lists.add(new JScrollPane(selectedList));
        JPanel range = range(from, to);
        range.add(currency);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(range, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        add(lists, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        // okEnabled is still false here, so OK starts disabled until setOkEnabled(true).
        setBusyState(false);
    }

    /** A date field, days from today. */
    static JSpinner dateField(int days) {
        Calendar c = Calendar.getInstance();
        // Shifts now by that many days and keeps the time of day, e.g. -30 gives the same clock
        // time thirty days ago.
        c.add(Calendar.DAY_OF_MONTH, days);
        // No lower or upper bound; the arrows step one day at a time.
        JSpinner s = new JSpinner(new SpinnerDateModel(c.getTime(), null, null, Calendar.DAY_OF_MONTH));
        s.setEditor(new JSpinner.DateEditor(s, "yyyy-MM-dd HH:mm"));
        return s;
    }

    /** The date a date field holds. */
    static Calendar date(JSpinner field) {
        // A new Calendar on every call, so callers can change the result without touching the
        // field.
        Calendar c = Calendar.getInstance();
        c.setTime((java.util.Date) field.getValue());
        return c;
    }

    /** The date range row: From and To with their fields. */
    static JPanel range(JSpinner from, JSpinner to) {
        JPanel range = new JPanel(new FlowLayout(FlowLayout.LEFT));
        range.add(new JLabel(Messages.getString("BILLING_REPORT_FROM")));
        range.add(from);
        range.add(new JLabel(Messages.getString("BILLING_REPORT_TO")));
        range.add(to);
        return range;
    }

    BillByCostCentreDocument getDocument() { return document; }

    /** Loads the cost centres and the report options. */
    void load() { document.load(); }

    private void generate() {
        setBusyState(true);
        // Sets or clears only bit 2 and keeps the others: 5 becomes 7 when the box is ticked, 7
        // becomes 5 when it isn't.
        document.options.setValue(currency.isSelected() ? document.options.getValue() | 2 : document.options.getValue() & ~2);
        // The options are saved before the report is asked for, on every OK.
        document.saveReportOptions();
        Vector items = new Vector();
        for (int i = 0; i < selectedModel.size(); i++)
            items.add(selectedModel.get(i));
        // Entries go in the chosen list's order.
        document.generateReport(date(from), date(to), items);
    }

    public void updateView(BaseDocument d) {
        // Rebuilt from the document each time, leaving out entries already chosen, so an entry
        // isn't in both lists; which entries count as the same depends on their equals.
        availableModel.clear();
        Vector costCentres = document.getCostCentres();
        for (int i = 0; i < costCentres.size(); i++)
            if (!selectedModel.contains(costCentres.get(i)))
                availableModel.addElement(costCentres.get(i));
        // The checkbox follows the stored bit 2, so a reload drops a tick that OK never saved.
        currency.setSelected(document.options.isOptionSet(2));
    }

    void setOkEnabled(boolean enabled) {
        okEnabled = enabled;
        // An enabled Cancel means a run is busy, so OK stays off until it ends.
        okButton.setEnabled(enabled && !cancelButton.isEnabled());
    }

    /** While a report is generated, OK is off and Cancel on. */
    void setBusyState(boolean busy) {
        cancelButton.setEnabled(busy);
        // Uses the stored okEnabled, so leaving the busy state turns OK back on only if it was
        // allowed.
        okButton.setEnabled(okEnabled && !busy);
        setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    void reportGenerationFinished() { setBusyState(false); }

    static void addSelectedItems(ReportListPanel panel) {
        Object[] chosen = panel.availableList.getSelectedValues();
        for (int i = 0; i < chosen.length; i++) {
            // Moves each selected entry from available to chosen; removeElement drops the first
            // equal entry.
            panel.availableModel.removeElement(chosen[i]);
            panel.selectedModel.addElement(chosen[i]);
        }
    }

    static void removeSelectedItems(ReportListPanel panel) {
        Object[] chosen = panel.selectedList.getSelectedValues();
        for (int i = 0; i < chosen.length; i++) {
            panel.selectedModel.removeElement(chosen[i]);
            // Entries go to the end of the available list; the next updateView restores the
            // document's order.
            panel.availableModel.addElement(chosen[i]);
        }
    }

    /** The panel that holds OK. */
    static ReportListPanel getOwner(ReportListPanel panel) { return panel; }

    static ListModel getSelectedModel(ReportListPanel panel) { return panel.selectedModel; }

    static JButton getAddButton(ReportListPanel panel) { return panel.addButton; }

    static JButton getRemoveButton(ReportListPanel panel) { return panel.removeButton; }

    static JList getAvailableList(ReportListPanel panel) { return panel.availableList; }

    static JList getSelectedList(ReportListPanel panel) { return panel.selectedList; }
}
