/*
 * Checks the reboot schedule page for server CHARLIE, and the reboot message dialog, against the
 * farm keys server.N.reboot and rebootMessage. loaded() makes a RebootScheduleDocument and waits
 * for its load, and page() builds a RebootScheduleView with its controls on the EDT. Since the
 * licence check keeps the two apart, the tests copy values between them by hand. A schedule key
 * lists the enabled flag, interval days, day, month counted from 0, year, hour and minute, in the
 * order of setSchedule's arguments after the user. Dialogs are opened with invokeLater, found by
 * title and answered on the EDT, and their writes are awaited with waitFor.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.LaunchData;
import com.pelvaro.ima.Ext.Framework.DataTypes.ManagedObject;
import com.pelvaro.ima.Ext.Framework.Tools.IMAHelpMgr;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Ext.Widgets.preview.SchedulePreviewPanel;
import com.pelvaro.ima.Ext.Widgets.tree.SelectionTree;
import com.pelvaro.ima.Ext.Widgets.tree.SelectionTreeNode;
import com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.ServerSettingsActions;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.RebootSettings;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import static com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport.*;
import static org.junit.Assert.*;

/**
 * The reboot schedule against the farm stand-in. The farm refuses the product licence, so the
 * page shows the preview panel and makes no document; the jobs behind that check build the
 * document and the page's controls (buildContent) themselves.
 */
public class RebootScheduleTest extends FarmTestSupport.Connected {
    private static final DataNode CHARLIE = new DataNode(DataNode.SERVER, "CHARLIE", false, null);

    private static LaunchData charlie() { return new LaunchData(CHARLIE, RebootSettings.getServerId(CHARLIE)); }

    private static RebootScheduleDocument loaded() throws Exception {
        RebootScheduleDocument doc = new RebootScheduleDocument(charlie());
        // load is asynchronous, so isLoaded is polled for up to five seconds.
        doc.load();
        for (int i = 0; i < 200 && !doc.isLoaded(); i++)
            Thread.sleep(25);
        assertTrue("not loaded", doc.isLoaded());
        return doc;
    }

    /** The page with its controls built, as the page builds them outside preview mode. */
    private static RebootScheduleView page() throws Exception {
        // A one-element array lets the EDT task hand the view back to the test thread.
        final RebootScheduleView[] view = new RebootScheduleView[1];
        onEdt(new Runnable() {
            public void run() {
                view[0] = new RebootScheduleView(charlie());
                view[0].buildContent();
            }
        });
        return view[0];
    }

    @Test
    public void serverPropertiesShowThePreviewPanelAndMakeNoDocument() throws Exception {
        final javax.swing.Action properties = ServerSettingsActions.forServer(CHARLIE)[1];
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { properties.actionPerformed(null); }
        });
        Dialog dialog = shown(Messages.formatString("SERVER_PROPERTIES_TITLE", new String[] {"CHARLIE"}));
        assertNotNull(find(dialog, SchedulePreviewPanel.class));
        assertNull(RebootScheduleView.getScheduleModel((RebootScheduleView) find(dialog, RebootScheduleView.class)));
        close(dialog);
    }

    @Test
    public void aReadOnlyPreviewPageTakesUpdateState() throws Exception {
        final DataNode node = new DataNode(DataNode.SERVER, "CHARLIE", false, null);
        node.setAttribute(Messages.READ_ONLY, Boolean.TRUE);
        onEdt(new Runnable() {
            // There is no assertion here: the test passes if updateState returns on a read-only
            // page built without buildContent.
            public void run() { new RebootScheduleView(new LaunchData(node, RebootSettings.getServerId(node))).updateState(); }
        });
    }

    @Test
    public void scheduleLoadsIntoTheControlsAndIsSavedOnce() throws Exception {
        final RebootScheduleDocument doc = loaded();
        final RebootScheduleView view = page();
        onEdt(new Runnable() {
            public void run() {
                // Copies the loaded document's values into the controls by hand.
                view.setStatusSelected(doc.isEnabled());
                view.setStartDate(doc.getDay(), doc.getMonth(), doc.getYear());
                view.setTime(doc.getHour(), doc.getMinute());
                view.setInterval(doc.getInterval());
            }
        });
        assertTrue(view.isScheduleEnabled());
        // Months count from 0, so 6.2.2027 is the sixth day of the third month.
        assertEquals("6.2.2027 4:30", view.getDay() + "." + view.getMonth() + "." + view.getYear() + " "
                + view.getHour() + ":" + view.getMinute());
        assertEquals(8, RebootScheduleView.getIntervalCombo(view).getSelectedIndex());

        onEdt(new Runnable() {
            public void run() {
                view.setStartDate(10, 0, 2028);
                view.setTime(5, 15);
                RebootScheduleView.getIntervalCombo(view).setSelectedIndex(0);
                // Index 0 is the combo entry whose weeks and days spinners feed getIntervalDays.
                // With days at 3, the interval saved below comes to 10.
                RebootScheduleView.getDaysSpinner(view).setIntValue(3);
                doc.setSchedule("admin", view.isScheduleEnabled(), view.getIntervalDays(), view.getDay(),
                        view.getMonth(), view.getYear(), view.getHour(), view.getMinute());
            }
        });
        assertTrue(doc.saveSchedule());
        // 1 is the enabled flag, then interval 10, day 10, month 0, year 2028, hour 5 and minute
        // 15.
        waitFor(farm, "server.3.reboot", "1,10,10,0,2028,5,15");

        // The farm is changed after the save to see whether saveChanges sends again. It does not,
        // because nothing changed since the save.
        farm.set("server.3.reboot", "0,1,1,0,2027,0,0");
        doc.saveChanges(); // unchanged since the save: nothing is sent
        Thread.sleep(300);
        assertEquals("0,1,1,0,2027,0,0", farm.get("server.3.reboot", null));
    }

    @Test
    public void startDateShowsTheDayAskedWhateverTheMonthBefore() throws Exception {
        final RebootScheduleView view = page();
        // Moving from a 28-day month to day 29, or from a 30-day month to day 31, must keep the
        // day asked for instead of clipping it to the previous month's length.
        String shown = onEdt(new java.util.concurrent.Callable<String>() {
            public String call() {
                view.setStartDate(1, 1, 2027); // 28 days
                view.setStartDate(29, 1, 2028);
                String s = view.getDay() + "." + view.getMonth() + "." + view.getYear();
                view.setStartDate(1, 3, 2027); // 30 days
                view.setStartDate(31, 0, 2028);
                return s + " " + view.getDay() + "." + view.getMonth() + "." + view.getYear();
            }
        });
        assertEquals("29.1.2028 31.0.2028", shown);
    }

    @Test
    public void scheduleGoesToEachServerPickedAndAFailedSendSaysSo() throws Exception {
        RebootScheduleDocument doc = loaded();
        final SchedulePanel picker = new SchedulePanel();
        new Thread(new Runnable() {
            public void run() { picker.open(); }
        }).start();
        Dialog dialog = shown(Messages.getString("SERVER_SELECTOR_DIALOG_TITLE"));
        SelectionTree shownTree = null;
        // The tree fills after the dialog shows, so the loop waits for the root's children.
        for (int i = 0; i < 200 && (shownTree == null || ((SelectionTreeNode) shownTree.getModel().getRoot()).getChildCount() == 0); i++) {
            Thread.sleep(25);
            shownTree = (SelectionTree) find(dialog, SelectionTree.class);
        }
        final SelectionTree tree = shownTree;
        final Dialog d = dialog;
        onEdt(new Runnable() {
            public void run() {
                click(tree, "ALPHA");
                click(tree, "BRAVO");
                button(d, "OK").doClick();
            }
        });
        // getSelectedServers stays null until the picker's thread has the OK result.
        for (int i = 0; i < 200 && picker.getSelectedServers() == null; i++)
            Thread.sleep(25);
        Vector ids = new Vector();
        for (int i = 0; i < picker.getSelectedServers().size(); i++)
            ids.add(Integer.valueOf(((ManagedObject) picker.getSelectedServers().get(i)).getKey().getId()));
        assertEquals(2, ids.size());
        doc.setSchedule("admin", true, 21, 1, 5, 2029, 2, 0);
        doc.setServerList(ids);
        doc.setListIndex(picker.getSeedIndex());
        // One send writes the same schedule to both picked servers, keys 1 and 2.
        assertTrue(doc.sendServerList());
        waitFor(farm, "server.1.reboot", "1,21,1,5,2029,2,0");
        assertEquals("1,21,1,5,2029,2,0", farm.get("server.2.reboot", null));

        // With the shared connection closed, sendServerList returns false. finally reopens it at
        // the same address so later tests can connect.
        ImaConnection.getInstance().close();
        try {
            assertFalse(doc.sendServerList());
        } finally {
            assertTrue(ImaConnection.open(ImaConnection.getInstance().getAddress()).isConnected());
        }
    }

    @Test
    public void messageDialogLoadsSavesOnOkDropsOnCancelAndShowsHelp() throws Exception {
        // Of the six values, the dialog's four formatted fields show the second, third, fifth and
        // sixth: 60, 5, MTWTF and 10.
        farm.set("rebootMessage", "true,60,5,true,MTWTF,10");
        final RebootScheduleView view = page();
        final Dialog dialog = openMessageDialog(view);
        final Vector fields = fields(dialog, new Vector()); // start, end, days, delay
        assertEquals("60 5 MTWTF 10", text(fields));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Help output goes to stdout. It is captured to check for the missing-tag line, and the
        // original stream is restored in finally.
        System.setOut(new PrintStream(out, true));
        try {
            IMAHelpMgr.initialize();
            onEdt(new Runnable() {
                public void run() { button(dialog, javax.swing.UIManager.getString("FileChooser.helpButtonText")).doClick(); }
            });
        } finally {
            System.setOut(stdout);
        }
        assertFalse(out.toString(), out.toString().contains("Could not find help tag"));

        onEdt(new Runnable() {
            public void run() {
                ((JFormattedTextField) fields.get(0)).setValue(Integer.valueOf(90));
                ((JFormattedTextField) fields.get(2)).setValue("MWF");
                ((JFormattedTextField) fields.get(3)).setValue(Integer.valueOf(15)); // the farm takes the delay
                // OK saves the edits: 90, MWF and 15 replace 60, MTWTF and 10 in the stored key.
                button(dialog, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick();
            }
        });
        waitFor(farm, "rebootMessage", "true,90,5,true,MWF,15");
        assertFalse(dialog.isShowing());

        final Dialog again = openMessageDialog(view);
        onEdt(new Runnable() {
            public void run() {
                ((JCheckBox) find(again, JCheckBox.class)).doClick();
                button(again, javax.swing.UIManager.getString("OptionPane.cancelButtonText")).doClick();
            }
        });
        Thread.sleep(300);
        assertEquals("true,90,5,true,MWF,15", farm.get("rebootMessage", null));
    }

    @Test
    public void statusBoxAndIntervalComboSwitchTheControls() throws Exception {
        final RebootScheduleView view = page();
        onEdt(new Runnable() {
            public void run() {
                view.setStatusSelected(true);
                view.setInterval(10);
                // The click turns the schedule off, which disables the interval combo and the
                // weeks spinner; the second click turns them back on.
                RebootScheduleView.getStatusCheckBox(view).doClick();
            }
        });
        assertFalse(RebootScheduleView.getIntervalCombo(view).isEnabled());
        assertFalse(RebootScheduleView.getWeeksSpinner(view).isEnabled());
        onEdt(new Runnable() {
            public void run() { RebootScheduleView.getStatusCheckBox(view).doClick(); }
        });
        assertTrue(RebootScheduleView.getIntervalCombo(view).isEnabled());
        assertTrue(RebootScheduleView.getWeeksSpinner(view).isEnabled());
        onEdt(new Runnable() {
            // Index 3 disables the days spinner and resets weeks to 1 and days to 0.
            public void run() { RebootScheduleView.getIntervalCombo(view).setSelectedIndex(3); }
        });
        assertFalse(RebootScheduleView.getDaysSpinner(view).isEnabled());
        assertEquals(1, RebootScheduleView.getWeeksSpinner(view).getIntValue());
        assertEquals(0, RebootScheduleView.getDaysSpinner(view).getIntValue());
    }

    @Test
    public void intervalDaysFollowTheComboAndCustomFields() throws Exception {
        final RebootScheduleView view = page();
        final int[] days = new int[5];
        onEdt(new Runnable() {
            public void run() {
                // Each given interval reads back unchanged except 0, which becomes 7 days.
                int[] given = {3, 7, 70, 17, 0};
                for (int i = 0; i < given.length; i++) {
                    view.setInterval(given[i]);
                    days[i] = view.getIntervalDays();
                }
            }
        });
        assertArrayEquals(new int[] {3, 7, 70, 17, 7}, days);
        onEdt(new Runnable() {
            public void run() {
                RebootScheduleView.getIntervalCombo(view).setSelectedIndex(0);
                // Weeks set to 0 reads back as 7 days, and the spinner is put back to 1.
                RebootScheduleView.getWeeksSpinner(view).setIntValue(0);
                days[0] = view.getIntervalDays();
            }
        });
        assertEquals(7, days[0]);
        assertEquals(1, RebootScheduleView.getWeeksSpinner(view).getIntValue());
    }

    @Test
    public void closeWaitsForAPendingSet() throws Exception {
        farm.set("rebootMessage", "true,60,5,true,MTWTF,10");
        final RebootMessageDialogDoc[] doc = {null};
        onEdt(new Runnable() {
            // Making the dialog starts a settings request on its document. The loop waits until no
            // request is pending.
            public void run() { doc[0] = new RebootMessageDialog(true).getDocument(); }
        });
        for (int i = 0; i < 200 && doc[0].getPendingRequestCount() > 0; i++)
            Thread.sleep(25);
        onEdt(new Runnable() {
            public void run() { } // the settings' reply has been shown
        });
        final int[] updates = {0};
        doc[0].addView(new DocumentView() {
            public void updateView(BaseDocument changed) { updates[0]++; }
        });
        // All three calls run in one EDT task. saveChanges starts a set, onClose asks to close,
        // and updateViews still reaches the view because the pending set keeps the document open.
        onEdt(new Runnable() {
            public void run() {
                doc[0].saveChanges();
                doc[0].onClose();
                doc[0].updateViews();
            }
        });
        assertEquals("still open while the set is pending", 1, updates[0]);
        // Once the set's reply arrives the close takes effect, so the later updateViews reaches no
        // view and the count stays at 1.
        for (int i = 0; i < 200 && doc[0].getPendingRequestCount() > 0; i++)
            Thread.sleep(25);
        onEdt(new Runnable() {
            public void run() { doc[0].updateViews(); }
        });
        assertEquals("closed once the set has its reply", 1, updates[0]);
    }

    private static Dialog openMessageDialog(final RebootScheduleView view) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { new MessageDialogOpenListener(view).actionPerformed(null); }
        });
        Dialog dialog = shown(Messages.getString("REBOOT_SCHDL_MESSAGE_TITLE"));
        // A fixed wait for the reply, then an empty EDT task so its handler has filled the fields
        // before they are read.
        Thread.sleep(300); // the settings' reply
        onEdt(new Runnable() {
            public void run() { }
        });
        return dialog;
    }

    private static Vector fields(Container c, Vector found) {
        // A depth-first walk in child order, which fixes the indexes that fields.get uses above.
        for (Component child : c.getComponents()) {
            if (child instanceof JFormattedTextField)
                found.add(child);
            else if (child instanceof Container)
                fields((Container) child, found);
        }
        return found;
    }

    private static String text(Vector fields) {
        String s = "";
        for (int i = 0; i < fields.size(); i++)
            s += (i > 0 ? " " : "") + ((JFormattedTextField) fields.get(i)).getValue();
        return s;
    }
}
