package com.pelvaro.ima.Plugins.Rm2Plugin.ui.list;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A titled list of the farm's user data: user accounts and groups (drawn by AppListCellRenderer),
 * or servers and groups (drawn by ServerListCellRenderer).
 */
public class AccountListPanel extends JPanel {
    private final JList list = new JList();

    public AccountListPanel(String title, boolean servers) {
        super(new BorderLayout(0, 4));
        list.setCellRenderer(servers ? (javax.swing.ListCellRenderer) new ServerListCellRenderer(this)
                : new AppListCellRenderer(this));
        JLabel label = new JLabel(title);
        label.setLabelFor(list);
        add(label, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public JList getList() { return list; }

    public void setEntries(Vector entries) { list.setListData(entries); }

    /** The selected entries, in list order. */
    public Vector getSelectedEntries() {
        Vector v = new Vector();
        Object[] selected = list.getSelectedValues();
        for (int i = 0; i < selected.length; i++)
            v.add(selected[i]);
        return v;
    }
}
