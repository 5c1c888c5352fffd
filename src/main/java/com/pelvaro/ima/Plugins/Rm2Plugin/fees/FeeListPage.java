/*
 * Shows the fees held in a private list in two linked tables. The upper table lists each fee and
 * its charges. The lower table shows the selected fee's schedule per day and reloads whenever the
 * upper selection changes. Both table models read and write the list directly. Because Fee has no
 * setters, each cell edit builds a replacement Fee and stores it at the same index.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * The fee dialog's page of the profile's fees: a row per fee (its name and its five charges) and,
 * for the selected fee, a row per day of the week (time limit, time rate, slab minimum and
 * maximum). Add adds a fee; an edit replaces the fee by a new one with the value changed.
 */
class FeeListPage extends JPanel {
    /**
     * Message keys, translated in getColumnName. Column 0 is the name, and columns 1 to 5 map to
     * charge indexes 0 to 4.
     */
    private static final String[] FEE_COLUMNS = {"BILLING_FP_FEE_NAME", "BILLING_FP_RATE", "BILLING_FP_MIN_RATE",
            "BILLING_FP_MAX_RATE", "BILLING_FP_CAP_QTY", "BILLING_FP_CAP_AGGREGATE"};
    /**
     * Column 0 is the day label, and columns 1 to 4 map to the schedule's lists 0 to 3.
     */
    private static final String[] DAY_COLUMNS = {"BILLING_FP_DAY", "BILLING_FP_LIMIT_TIME", "BILLING_FP_RATE_TIME",
            "BILLING_FP_SLAB_MIN", "BILLING_FP_SLAB_MAX"};

    private final Vector fees = new Vector();
    final JTable feeTable = new JTable(new FeeModel());
    final JTable dayTable = new JTable(new DayModel());

    FeeListPage() {
        super(new BorderLayout());
        feeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        feeTable.setPreferredScrollableViewportSize(new Dimension(560, 8 * feeTable.getRowHeight()));
        dayTable.setPreferredScrollableViewportSize(new Dimension(560, 8 * dayTable.getRowHeight()));
        feeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            // The day model's row count depends on the selection, so it must reload on every
            // change, including when the selection clears and it drops to zero rows.
            public void valueChanged(ListSelectionEvent e) { ((AbstractTableModel) dayTable.getModel()).fireTableDataChanged(); }
        });
        JButton add = new JButton(Messages.getString("BILLING_FP_ADD_FEE"));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { addFee(); }
        });
        JPanel tables = new JPanel(new GridLayout(2, 1, 0, 6));
        tables.add(new JScrollPane(feeTable));
        tables.add(new JScrollPane(dayTable));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        add(tables, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    void setFees(Collection c) {
        fees.clear();
        fees.addAll(c);
        ((AbstractTableModel) feeTable.getModel()).fireTableDataChanged();
    }

    /**
     * Returns a new vector, so callers cannot add or remove rows behind the table.
     */
    Vector getFees() { return new Vector(fees); }

    /** A new fee, zero throughout, selected. */
    void addFee() {
        Vector zeros = new Vector();
        // One vector of DAYS zeros, passed for all four schedule lists of the new fee.
        for (int i = 0; i < WeeklySchedule.DAYS; i++)
            zeros.add(Long.valueOf(0));
        // The suffix is the list size plus one: with two fees it is 3, whatever names already
        // exist.
        fees.add(new Fee(Messages.getString("BILLING_FP_NEW_FEE_NAME") + " " + (fees.size() + 1),
                new WeeklySchedule(zeros, zeros, zeros, zeros), new UsageCharges(0, 0, 0, 0, 0)));
        ((AbstractTableModel) feeTable.getModel()).fireTableDataChanged();
        // Selecting the new last row also fills the day table, through the selection listener.
        feeTable.setRowSelectionInterval(fees.size() - 1, fees.size() - 1);
    }

    void removeSelectedFee() {
        int row = feeTable.getSelectedRow();
        if (row < 0)
            return;
        // A full data change makes JTable clear its selection, which through the listener empties
        // the day table.
        fees.remove(row);
        ((AbstractTableModel) feeTable.getModel()).fireTableDataChanged();
    }

    private Fee selected() {
        int row = feeTable.getSelectedRow();
        // Bounds checked, because the selected row may lie past the end of a shortened list. Null
        // gives the day table zero rows.
        return row < 0 || row >= fees.size() ? null : (Fee) fees.get(row);
    }

    private abstract static class Model extends AbstractTableModel {
        private final String[] columns;

        Model(String[] columns) { this.columns = columns; }

        public int getColumnCount() { return columns.length; }

        public String getColumnName(int column) { return Messages.getString(columns[column]); }

        /**
         * Long for the value columns, so the table's editor delivers numbers that setValueAt can
         * cast to Number.
         */
        public Class getColumnClass(int column) { return column == 0 ? String.class : Long.class; }

        /**
         * Every cell is editable here; DayModel overrides this to keep its day labels fixed.
         */
        public boolean isCellEditable(int row, int column) { return true; }
    }

    private class FeeModel extends Model {
        FeeModel() { super(FEE_COLUMNS); }

        public int getRowCount() { return fees.size(); }

        public Object getValueAt(int row, int column) {
            Fee fee = (Fee) fees.get(row);
            // Column 2, for example, shows charge index 1.
            return column == 0 ? (Object) fee.getName() : Long.valueOf(fee.getCharges().get(column - 1));
        }

        public void setValueAt(Object value, int row, int column) {
            Fee fee = (Fee) fees.get(row);
            // Copies all five charges and then replaces the edited one. A name edit (column 0)
            // keeps all five.
            long[] c = new long[5];
            for (int i = 0; i < c.length; i++)
                c[i] = fee.getCharges().get(i);
            if (column > 0)
                c[column - 1] = ((Number) value).longValue();
            fees.set(row, new Fee(column == 0 ? (String) value : fee.getName(), fee.getSchedule(),
                    new UsageCharges(c[0], c[1], c[2], c[3], c[4])));
        }
    }

    private class DayModel extends Model {
        DayModel() { super(DAY_COLUMNS); }

        /**
         * Zero rows without a selected fee, otherwise one row per day of WeeklySchedule.
         */
        public int getRowCount() { return selected() == null ? 0 : WeeklySchedule.DAYS; }

        public boolean isCellEditable(int row, int column) { return column > 0; }

        public Object getValueAt(int row, int column) {
            if (column == 0)
                return Messages.getString("BILLING_FP_DAY_" + (row + 1));
            // The row is the day index within the list chosen by the column.
            return selected().getSchedule().get(column - 1).get(row);
        }

        public void setValueAt(Object value, int row, int column) {
            Fee fee = selected();
            Vector[] lists = new Vector[4];
            for (int i = 0; i < lists.length; i++)
                lists[i] = fee.getSchedule().get(i);
            // Row 2, column 3 sets entry 2 of list 2, the slab minimum for the day labelled
            // BILLING_FP_DAY_3.
            lists[column - 1].set(row, Long.valueOf(((Number) value).longValue()));
            // Stored at the selected row, the same row selected() read the fee from.
            fees.set(feeTable.getSelectedRow(), new Fee(fee.getName(), new WeeklySchedule(lists[0], lists[1], lists[2], lists[3]),
                    fee.getCharges()));
        }
    }
}
