/*
 * Entries live in a DefaultListModel kept in ascending compareTo order, since every addition goes
 * through insert, which places it before the first entry that is not smaller. The setters and
 * setButtonKeys only store values, so they must run before initialize, which builds the panel and,
 * for an editable list, its three buttons. Delete acts on the selection directly, while Add and
 * Edit pass through an input dialog, a duplicate check and insert. Texts are wrapped in
 * SortableString because contains and removeElement match entries by equals.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.controls.lists;

import com.pelvaro.ima.Ext.Framework.DataTypes.LiveData;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ComponentFactory;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ItemList;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.SortableString;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A sorted list of texts under a column title, with Add, Delete and Edit buttons (when editable).
 * Add and Edit ask for the text in an input dialog; a text already in the list is refused with the
 * duplicate warning. isModified tells whether the entries changed since setItems.
 */
public class EditableList extends JPanel implements ActionListener {
    private final String columnTitle;
    private final boolean editable;
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private String addTitle, addText, editTitle, editText, duplicateWarning;
    /**
     * Read only in initialize, so later changes do not relabel the buttons.
     */
    private String addKey, deleteKey, editKey;
    private JButton addButton, deleteButton, editButton;
    /**
     * Set by insert and by any removal that found its entry; only setItems clears it.
     */
    private boolean modified;

    public EditableList(String columnTitle, boolean editable) {
        super(new BorderLayout(5, 5));
        this.columnTitle = columnTitle;
        this.editable = editable;
    }

    public void setAddTitle(String title) { addTitle = title; }
    public void setAddText(String text) { addText = text; }
    public void setEditTitle(String title) { editTitle = title; }
    public void setEditText(String text) { editText = text; }
    public void setDuplicateWarning(String text) { duplicateWarning = text; }

    /** The bundle keys of the Add, Delete and Edit buttons' texts. */
    public void setButtonKeys(String addKey, String deleteKey, String editKey) {
        this.addKey = addKey;
        this.deleteKey = deleteKey;
        this.editKey = editKey;
    }

    /** Builds the list and, when editable, its buttons. */
    public void initialize() {
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(new JLabel(columnTitle), BorderLayout.NORTH);
        listPanel.add(new JScrollPane(list), BorderLayout.CENTER);
        add(listPanel, BorderLayout.CENTER);
        if (!editable)
            return;
        addButton = ComponentFactory.createButton(addKey);
        deleteButton = ComponentFactory.createButton(deleteKey);
        editButton = ComponentFactory.createButton(editKey);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
        JButton[] all = {addButton, deleteButton, editButton};
        for (int i = 0; i < all.length; i++) {
            all[i].addActionListener(this);
            buttons.add(all[i]);
        }
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
    }

    public void setAccessibleLabel(String text) { list.getAccessibleContext().setAccessibleName(text); }

    public void setAccessibleDescription(String text) { list.getAccessibleContext().setAccessibleDescription(text); }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
        // The buttons are null before initialize and for a read-only list; all three are created
        // together, so testing one is enough.
        if (addButton != null) {
            addButton.setEnabled(enabled);
            deleteButton.setEnabled(enabled);
            editButton.setEnabled(enabled);
        }
    }

    public void requestFocus() { list.requestFocus(); }

    /** The list's entries come from its view (setItems), not from the document's live data. */
    public void setLiveData(LiveData liveData) { }

    /** Adds the texts not in the list yet. */
    public void addItems(String[] texts) {
        // A null array counts as empty; a text already present is skipped, so modified changes
        // only when something is inserted.
        for (int i = 0; texts != null && i < texts.length; i++)
            if (!model.contains(new SortableString(texts[i])))
                insert(new SortableString(texts[i]));
    }

    public void removeItems(String[] texts) {
        // removeElement reports whether it removed anything, so removing [a, x] from [a, b] sets
        // modified through a, while absent texts leave it unchanged.
        for (int i = 0; texts != null && i < texts.length; i++)
            modified |= model.removeElement(new SortableString(texts[i]));
    }

    public boolean isModified() { return modified; }

    /** The entries, in order. */
    public ItemList getItems() {
        ItemList items = new ItemList();
        // Entries are returned as stored: SortableString wrappers, or the objects setItems
        // received.
        for (int i = 0; i < model.size(); i++)
            items.add(model.get(i));
        return items;
    }

    public void clear() { model.clear(); }

    /** Shows these entries; the list counts as not modified. */
    public void setItems(ItemList items) {
        model.clear();
        for (int i = 0; i < items.size(); i++)
            insert(items.get(i));
        // Reset after the loop because each insert above sets modified.
        modified = false;
    }

    private void insert(Object item) {
        // Linear scan for the first entry not smaller than item; with [b, d] and c, b is smaller
        // so at becomes 1, d is not, and c lands between them. Entries must be mutually Comparable
        // or the cast fails.
        int at = 0;
        while (at < model.size() && ((Comparable) model.get(at)).compareTo(item) < 0)
            at++;
        model.add(at, item);
        modified = true;
    }

    public void actionPerformed(ActionEvent e) {
        // Read before any dialog, so Edit replaces the entry selected when the button was pressed.
        Object selected = list.getSelectedValue();
        if (e.getSource() == deleteButton) {
            if (selected != null)
                modified |= model.removeElement(selected);
            return;
        }
        boolean add = e.getSource() == addButton;
        if (!add && selected == null)
            return;
        String text = (String) JOptionPane.showInputDialog(this, add ? addText : editText, add ? addTitle : editTitle,
                JOptionPane.PLAIN_MESSAGE, null, null, add ? "" : selected.toString());
        // Cancel (null), blank input and an edit whose trimmed text equals the selected entry's
        // text all end without touching the list.
        if (text == null || text.trim().length() == 0 || (!add && text.trim().equals(selected.toString())))
            return;
        SortableString item = new SortableString(text.trim());
        // An edit that renames to another existing entry is refused too, and the selected entry is
        // kept.
        if (model.contains(item)) {
            JOptionPane.showMessageDialog(this, duplicateWarning, add ? addTitle : editTitle, JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The old entry goes first so the edit replaces it; insert then sets modified.
        if (!add)
            model.removeElement(selected);
        insert(item);
    }
}
