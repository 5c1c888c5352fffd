package com.pelvaro.ima.Plugins.Rm2Plugin.i.e;

import com.pelvaro.ima.Ext.Widgets.grid.GridTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * A light board: a table of status rows (the subclass builds it in initColumns and sets its
 * renderers in registerRenderers), a warning strip above it, and a message shown in place of the
 * table. Double-click or Enter on a row activates it, a popup trigger asks the subclass for its
 * menu, and a selection change is passed on.
 */
public abstract class LightBoard extends JPanel {
    private static final String TABLE = "table";
    private static final String MESSAGE = "message";

    protected GridTable table;

    private final JLabel warning = new JLabel();
    private final JLabel message = new JLabel("", SwingConstants.CENTER);
    private final CardLayout cards = new CardLayout();
    private final JPanel body = new JPanel(cards);
    private boolean messageShown;
    private Timer refreshTimer;

    /** With multiSelect, several rows can be selected at once. */
    protected LightBoard(boolean multiSelect) {
        super(new BorderLayout());
        initColumns();
        registerRenderers();
        table.setSelectionMode(multiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting())
                    selectionChanged();
            }
        });
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                if (e.getClickCount() == 2 && row >= 0)
                    activateRow(row);
            }
            public void mousePressed(MouseEvent e) { popup(e); }
            public void mouseReleased(MouseEvent e) { popup(e); }
        });
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "activate");
        table.getActionMap().put("activate", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (table.getSelectedRow() >= 0)
                    activateRow(table.getSelectedRow());
            }
        });
        warning.setForeground(Color.RED.darker());
        warning.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        warning.setVisible(false);
        body.add(new JScrollPane(table), TABLE);
        body.add(message, MESSAGE);
        add(warning, BorderLayout.NORTH);
        add(body, BorderLayout.CENTER);
    }

    /** Builds table (its row class and column widths). */
    protected abstract void initColumns();

    /** Sets the table's renderers per value class. */
    protected abstract void registerRenderers();

    protected void activateRow(int row) { }

    protected void showPopup(Component component, int x, int y) { }

    protected void selectionChanged() { }

    private void popup(MouseEvent e) {
        if (!e.isPopupTrigger())
            return;
        int row = table.rowAtPoint(e.getPoint());
        if (row >= 0 && !table.isRowSelected(row))
            table.setRowSelectionInterval(row, row);
        showPopup(e.getComponent(), e.getX(), e.getY());
    }

    /** The default widths of the columns. */
    protected void initColumnWidths(int[] widths) { setColumnWidths(widths); }

    protected void setColumnWidths(int[] widths) {
        TableColumnModel columns = table.getColumnModel();
        for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++)
            columns.getColumn(i).setPreferredWidth(widths[i]);
    }

    protected int[] getColumnWidths() {
        TableColumnModel columns = table.getColumnModel();
        int[] widths = new int[columns.getColumnCount()];
        for (int i = 0; i < widths.length; i++)
            widths[i] = columns.getColumn(i).getWidth();
        return widths;
    }

    public boolean isEmpty() { return table.getRowCount() == 0; }

    /** Whether the table (not a message) is shown. */
    public boolean isTableVisible() { return !messageShown; }

    public void showWarning(String text) {
        warning.setText(text);
        warning.setVisible(true);
    }

    public void clearWarning() {
        warning.setText("");
        warning.setVisible(false);
    }

    public String getWarning() { return warning.isVisible() ? warning.getText() : null; }

    /** Shows text in place of the table. */
    public void showMessage(String text) {
        message.setText(text);
        messageShown = true;
        cards.show(body, MESSAGE);
    }

    public void clearMessage() {
        messageShown = false;
        cards.show(body, TABLE);
    }

    public String getMessage() { return messageShown ? message.getText() : null; }

    /** A status (such as "server down") in place of the table. */
    public void showStatus(String text) { showMessage(text); }

    /** The value of the first column of each selected row: the rows' entries. */
    public n[] getSelectedEntries() {
        int[] rows = table.getSelectedRows();
        n[] entries = new n[rows.length];
        for (int i = 0; i < rows.length; i++)
            entries[i] = (n) table.getRow(rows[i]).getCellValue(0);
        return entries;
    }

    public void setRows(Vector rows) { table.setRows(rows); }

    public void clearEntries() { table.clearRows(); }

    /** Repaints the rows after their entries changed in place. */
    public void refreshScreen() { table.repaint(); }

    /** Repaints the board every ms milliseconds while it is shown. */
    public void setRefreshInterval(int ms) {
        if (refreshTimer != null)
            refreshTimer.stop();
        refreshTimer = new Timer(ms, new ActionListener() {
            public void actionPerformed(ActionEvent e) { refreshScreen(); }
        });
    }

    public void addNotify() {
        super.addNotify();
        if (refreshTimer != null)
            refreshTimer.start();
    }

    public void removeNotify() {
        if (refreshTimer != null)
            refreshTimer.stop();
        super.removeNotify();
    }
}
