/*
 * Fills a host selector and a time spinner from the document's values, and turns them back into a
 * host id and a tick count. The combo box holds Integer host ids, and its renderer shows their
 * names from the names table, which show rebuilds from the server cache. Choosing a host starts a
 * ServerSuitabilityDocument, which this panel joins as a view, and updateView then shows its
 * answer. The filling flag keeps show's own changes to the combo box from starting checks.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.ui;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ServerCache;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * The data collection: the server hosting the data collection server (DCS; a host id from the
 * plug-in's server cache, 0: none), checked with ServerSuitabilityDocument when chosen, and the
 * daily upload time (100 ns ticks after midnight), which needs a host.
 */
class SchedulePanel extends JPanel implements DocumentView {
    /**
     * Used in both directions, so show and getUploadTime work in the same whole minutes.
     */
    static final long TICKS_PER_MINUTE = 60 * DurationField.TICKS_PER_SECOND;

    final JComboBox intervalSelector = new JComboBox();

    final JSpinner dependentControl = new JSpinner(new SpinnerDateModel());

    final JLabel suitability = new JLabel(" ");

    /**
     * Maps an Integer host id to its display name; the combo box items are these keys.
     */
    private final Hashtable names = new Hashtable();

    /**
     * Holds only the latest check; updateView ignores notices from any other document.
     */
    private ServerSuitabilityDocument check;

    /**
     * True while show rebuilds the combo box, because its item changes fire action events.
     */
    private boolean filling;

    SchedulePanel() {
        super(new GridLayout(0, 2, 8, 2));
        setBorder(BorderFactory.createTitledBorder(Messages.getString("SDB_COLLECTION_TITLE")));
        dependentControl.setEditor(new JSpinner.DateEditor(dependentControl, "HH:mm"));
        intervalSelector.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, value == null ? null : names.get(value), index, selected, focus);
            }
        });
        intervalSelector.addActionListener(new EnableOnNonZeroListener(this));
        intervalSelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { checkSuitability(); }
        });
        add(new JLabel(Messages.getString("SDB_DCS_HOST")));
        add(intervalSelector);
        add(new JLabel());
        add(suitability);
        add(new JLabel(Messages.getString("SDB_UPLOAD_TIME")));
        add(dependentControl);
    }

    /** Lists the farm's servers, with hostId chosen, and the upload time. */
    void show(int hostId, long uploadTime) {
        filling = true;
        names.clear();
        // Id 0 always has an entry, so "none" can be selected.
        names.put(Integer.valueOf(0), Messages.getString("SDB_DCS_NONE"));
        Vector ids = ServerCache.serverIds(), serverNames = ServerCache.serverNames();
        for (int i = 0; i < ids.size(); i++)
            names.put(ids.get(i), serverNames.get(i));
        // A host missing from the cache still gets an entry under its looked-up name, so
        // setSelectedItem below finds it.
        if (names.get(Integer.valueOf(hostId)) == null)
            names.put(Integer.valueOf(hostId), String.valueOf(ServerCache.lookupName(hostId)));
        Vector items = new Vector(names.keySet());
        // Integer keys sort by id, which puts 0 first.
        java.util.Collections.sort(items);
        intervalSelector.removeAllItems();
        for (int i = 0; i < items.size(); i++)
            intervalSelector.addItem(items.get(i));
        intervalSelector.setSelectedItem(Integer.valueOf(hostId));
        // Cleared only after the selection is set, so neither the rebuild nor the selection starts
        // a check.
        filling = false;
        suitability.setText(" ");
        // Anything below a minute is dropped. For example, 90 minutes' worth of ticks gives hour 1
        // and minute 30, shown as 01:30.
        long minutes = uploadTime / TICKS_PER_MINUTE;
        Calendar time = Calendar.getInstance();
        // Clearing first leaves every other field at its cleared value, so only hour and minute
        // carry data.
        time.clear();
        time.set(1970, 0, 1, (int) (minutes / 60), (int) (minutes % 60));
        dependentControl.setValue(time.getTime());
    }

    int getHostId() {
        Integer host = (Integer) intervalSelector.getSelectedItem();
        return host == null ? 0 : host.intValue();
    }

    long getUploadTime() {
        Calendar time = Calendar.getInstance();
        time.setTime((Date) dependentControl.getValue());
        // For example, 13:05 gives 13 * 60 + 5 = 785 minutes, times TICKS_PER_MINUTE; the
        // multiplication widens the int minute count to long.
        return (time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE)) * TICKS_PER_MINUTE;
    }

    /** Asks the farm whether the chosen server can host the DCS; updateView shows the answer. */
    private void checkSuitability() {
        int host = getHostId();
        if (host == 0 || filling)
            return;
        String name = (String) names.get(Integer.valueOf(host));
        check = new ServerSuitabilityDocument(new FrameworkContext(Messages.getConnection()), host, name, name);
        check.addView(this);
        suitability.setText(Messages.getString("SDB_DCS_CHECKING"));
        check.load();
    }

    public void updateView(BaseDocument document) {
        if (document != check)
            return;
        // The name is looked up by the checked server id, not by the current selection.
        suitability.setText(Messages.formatString(check.isSuitable() ? "SDB_DCS_SUITABLE" : "SDB_DCS_UNSUITABLE",
                new String[] {(String) names.get(Integer.valueOf(check.serverId))}));
    }
}
