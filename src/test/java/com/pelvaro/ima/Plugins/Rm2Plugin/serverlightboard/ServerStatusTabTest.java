/*
 * Drives the console's resource-manager status tab for a server against the FarmServer and console
 * app inherited from FarmTestSupport.Console, then checks the tab, its board and the keys the farm
 * stores. Most helpers poll Swing state every 50 ms for up to 100 tries, about five seconds, and
 * walk component trees depth-first to find dialogs, buttons, text fields and the table. Several
 * helpers are public static so other tests can reuse them. fill builds a ServerStatusModel of its
 * own on the Swing thread and feeds it a hand-built status reply, so the board's rows do not
 * depend on what the farm sent. After a farm change, a test first polls for the result and then
 * calls idle so updates made on the Swing thread are visible.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.events.ModelRegistry;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;
import farm.FarmServer;
import farm.StatusServices;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static org.junit.Assert.*;

/** The server's resource-manager status tab in the console, against the farm stand-in (under Xvfb). */
public class ServerStatusTabTest extends FarmTestSupport.Console {
    private void select(String name) throws Exception { select(app, name); }

    /** Selects the node in the admin tree. */
    public static void select(final ClientApp app, final String name) throws Exception {
        DefaultMutableTreeNode top = (DefaultMutableTreeNode) app.getAdminTree().getModel().getRoot();
        // The tree may still be filling when the test starts, so the whole tree is searched again
        // every 50 ms, up to 100 times, before the test fails.
        for (int i = 0; i < 100; i++) {
            for (Enumeration e = top.breadthFirstEnumeration(); e.hasMoreElements(); ) {
                final DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                // Matches toString exactly; the first match in breadth-first order wins, so a name
                // shared by several nodes selects the shallowest one.
                if (n.toString().equals(name)) {
                    // Selection happens on the Swing thread, and invokeAndWait returns only after
                    // setSelectionPath and its listeners ran, so callers can read the tabs
                    // straight after.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() { app.getAdminTree().setSelectionPath(new TreePath(n.getPath())); }
                    });
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("no node " + name);
    }

    /**
     * The status view must be the tab at index 0; the cast throws if another component sits there.
     */
    private RmsServerView view() { return (RmsServerView) app.getTabs().getComponentAt(0); }

    /** The server's tab once the farm's status came. */
    private ServerLightBoard board() throws Exception {
        // The board is the view's first child.
        ServerLightBoard board = (ServerLightBoard) view().getComponent(0);
        // Waits until the board holds a message; after 100 tries the board is returned anyway and
        // the caller's assertions report what it shows.
        for (int i = 0; i < 100 && board.getMessage() == null; i++)
            Thread.sleep(50);
        return board;
    }

    /**
     * Posts without waiting; used for actions that open modal dialogs, which would block an
     * invokeAndWait until the dialog closed.
     */
    private static void later(final Runnable r) { SwingUtilities.invokeLater(r); }

    public static void idle() throws Exception {
        // An empty task queued and waited for, so every event posted before it has been processed
        // when this returns.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    /** The showing dialog of this title (waited for). */
    public static JDialog dialog(String title) throws Exception { return dialog(title, ""); }

    /** The showing dialog of this title holding this text (waited for). */
    public static JDialog dialog(String title, String text) throws Exception {
        // With the empty default text every dialog of the title matches, since any string contains
        // the empty string.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()) && texts((JDialog) w).contains(text))
                    return (JDialog) w;
            Thread.sleep(50);
        }
        // Throws rather than returning null, so a missing dialog fails the test where it is looked
        // up.
        throw new AssertionError("no dialog " + title + " with " + text);
    }

    /** The texts of the labels, text areas and buttons in c. */
    static String texts(Container c) {
        // Each label or button text is followed by '|' and then by the texts of its children; a
        // null text appends "null".
        StringBuilder s = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel)
                s.append(((JLabel) child).getText()).append('|');
            else if (child instanceof AbstractButton)
                s.append(((AbstractButton) child).getText()).append('|');
            // Labels and buttons are Containers too, so their children are visited as well.
            if (child instanceof Container)
                s.append(texts((Container) child));
        }
        return s.toString();
    }

    public static void click(Container c, String text) {
        for (Component child : c.getComponents()) {
            // Matches the button text exactly; doClick fires the button's action at once on the
            // calling thread.
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                ((AbstractButton) child).doClick();
                return;
            }
            // No error is raised when no button matches; nothing is clicked.
            if (child instanceof Container)
                click((Container) child, text);
        }
    }

    /** Fills the text fields of c in order. */
    public static void fields(Container c, String[] values) {
        java.util.List<JTextField> all = new java.util.ArrayList<JTextField>();
        // Fields are gathered depth-first in component order, so values[i] goes to the i-th field
        // found; more values than fields throws IndexOutOfBoundsException, fewer leaves the rest
        // unchanged.
        collect(c, all);
        for (int i = 0; i < values.length; i++)
            all.get(i).setText(values[i]);
    }

    private static void collect(Container c, java.util.List<JTextField> all) {
        for (Component child : c.getComponents()) {
            // A text field's own children are not searched.
            if (child instanceof JTextField)
                all.add((JTextField) child);
            else if (child instanceof Container)
                collect((Container) child, all);
        }
    }

    /** For each selection of the board's rows (first, last; none: cleared), which actions are enabled (1) or not (0). */
    public static void assertEnabled(Container board, int[][] selections, Action[] a, String[] expected) throws Exception {
        // selections[s] is {first, last}, inclusive, or empty to clear; expected[s] has one
        // character per action, e.g. selection {0, 2} with six actions and "101100" means only
        // actions 0, 2 and 3 are enabled.
        for (int s = 0; s < selections.length; s++) {
            // The table is looked up again for every selection.
            JTable table = table(board);
            if (selections[s].length == 0)
                table.clearSelection();
            else
                table.setRowSelectionInterval(selections[s][0], selections[s][1]);
            // Lets whatever the selection change posted to the Swing thread run before isEnabled
            // is read.
            idle();
            String enabled = "";
            for (int i = 0; i < a.length; i++)
                enabled += a[i].isEnabled() ? "1" : "0";
            assertEquals(expected[s], enabled);
        }
    }

    public static JTable table(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTable)
                return (JTable) child;
            // A match inside a child is searched twice, once to test it and once to return it;
            // null means no table anywhere below c.
            if (child instanceof Container && table((Container) child) != null)
                return table((Container) child);
        }
        return null;
    }

    /** The farm's value of key once it is the one expected (or after a while). */
    private String waitFor(String key, String expected) throws Exception {
        // An absent key gives null and expected.equals(null) is false, so it keeps waiting; after
        // 100 tries the current value is returned for the caller's assertEquals to report.
        for (int i = 0; i < 100 && !expected.equals(farm.get(key, null)); i++)
            Thread.sleep(50);
        return farm.get(key, null);
    }

    /** A status reply as the farm sends it: not licensed, then Processor/% Processor Time/_Total and 0, Memory/Available Bytes. */
    static ImaMessage statusReply() {
        // Each write appends in order, so changing, adding or dropping one shifts every field
        // after it; statusReplyEventsAndServerDownReachTheBoard expects three entries from this
        // reply, the second being Processor/% Processor Time/0 in state 1.
        RequestPacket p = FarmServer.status(0, 0);
        p.writeByte((byte) 0);
        p.writeByte((byte) 0);
        p.writeString("Processor");
        p.writeByte((byte) 1);
        p.writeString("% Processor Time");
        p.writeByte((byte) 2);
        p.writeString("_Total");
        p.writeByte((byte) 0);
        p.writeByte((byte) 2);
        p.writeString("0");
        p.writeByte((byte) 1);
        p.writeByte((byte) 0);
        p.writeString("Memory");
        p.writeByte((byte) 1);
        p.writeString("Available Bytes");
        p.writeByte((byte) 2);
        p.writeString("");
        p.writeByte((byte) 0);
        p.writeByte((byte) 3);
        return new ImaMessage(ImaMessage.KIND_REPLY, (short) 23, (short) 1, 1, 0, 0, p.toByteArray());
    }

    /** Rows in the board, from a model fed with a status reply (the model that gathers metrics reads past the licence flag). */
    private ServerStatusModel fill(final ServerLightBoard board) throws Exception {
        // A model separate from the view's, bound to the plugin session and this board.
        final ServerStatusModel model = new ServerStatusModel(Messages.getPlugin().getSession(), board, true);
        // All model and board calls run as one task on the Swing thread, so no assertion can read
        // the board between feeding the reply and setting the rows.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                model.onSessionOpened(model.getSession());
                ModelRegistry.register(model);
                model.getInitialLightBoardStatusRecieved(statusReply());
                Vector rows = new Vector();
                // One ServerRowView per entry in entry order, so table row i is entry i.
                for (int i = 0; i < model.getEntries().size(); i++)
                    rows.add(new ServerRowView((ServerEntry) model.getEntries().get(i)));
                board.clearMessage();
                board.setRows(rows);
            }
        });
        return model;
    }

    @Test
    public void selectingAServerShowsItsUnlicensedStatusTab() throws Exception {
        select("ALPHA");
        assertEquals(Messages.getString("RM_TAB_NAME"), app.getTabs().getTitleAt(0));
        ServerLightBoard board = board();
        assertEquals(Messages.getString("NOT_LICENSED_WARNING"), board.getMessage());
        assertEquals(Messages.formatString("RM_SERVER_LB_UNLICENSED_W", new String[] {"ALPHA"}), board.getWarning());
        // The selected node's user object is the DataNode whose actions the console lists.
        DataNode alpha = (DataNode) ((DefaultMutableTreeNode) app.getAdminTree().getSelectionPath().getLastPathComponent()).getUserObject();
        Action[] actions = app.getActions(alpha);
        assertEquals(9, actions.length); // and the server settings' two
        // Index 6 of the server's actions must be the view's own restore-all action.
        assertSame(view().getMetricsAction(), actions[6]);
        assertEquals("Restore all metrics", actions[6].getValue(Action.NAME));
    }

    @Test
    public void statusReplyEventsAndServerDownReachTheBoard() throws Exception {
        select("ALPHA");
        ServerLightBoard board = board();
        ServerStatusModel model = fill(board);
        assertTrue(model.isLoaded());
        assertEquals(3, model.getEntries().size());
        ServerEntry second = (ServerEntry) model.getEntries().get(1);
        assertEquals("Processor|% Processor Time|0|1", second.getObjectName() + "|" + second.getCounterName() + "|" + second.getInstanceName() + "|" + second.getState());
        assertEquals(3, table(board).getRowCount());

        StatusServices.setState(farm, 1, 2, 2); // metric 2 of ALPHA: Processor/% Processor Time/0
        // The new state reaches the entry through the farm's event, some time after setState
        // returns, so the test polls.
        for (int i = 0; i < 100 && second.getState() != 2; i++)
            Thread.sleep(50);
        assertEquals(2, second.getState());

        StatusServices.setServerUp(farm, 1, false);
        // Waits for both the board message and the model's up flag, since they need not change at
        // the same moment.
        for (int i = 0; i < 100 && (board.getMessage() == null || model.isServerUp()); i++)
            Thread.sleep(50);
        idle(); // what the Swing thread set is seen here
        assertEquals(Messages.getString("LB_SERVER_DOWN"), board.getMessage());
        assertFalse(model.isServerUp());
    }

    @Test
    public void rowPopupActionsOpenTheirDialogsOrReachTheFarm() throws Exception {
        select("ALPHA");
        final ServerLightBoard board = board();
        fill(board);
        // Row 1 is Processor/% Processor Time/0, the metric whose names the farm keys below must
        // hold.
        table(board).setRowSelectionInterval(1, 1);
        idle();
        // Details opens a modal dialog, so it is posted with later and the dialog is then found by
        // title and disposed.
        later(new Runnable() { public void run() { board.getDetailsAction().actionPerformed(null); } });
        dialog(Messages.getString("REDIRECTOR_TITLE")).dispose();
        // Refresh, Properties and Restore are called directly, and each is expected to leave the
        // row's names in a farm key ending .1.1.
        board.getRefreshAction().actionPerformed(null);
        assertEquals("Processor|% Processor Time|0", waitFor("snooze.1.1", "Processor|% Processor Time|0"));
        board.getPropertiesAction().actionPerformed(null);
        assertEquals("Processor|% Processor Time|0", waitFor("monitor.1.1", "Processor|% Processor Time|0"));
        board.getRestoreAction().actionPerformed(null);
        assertEquals("Processor|% Processor Time|0", waitFor("track.1.1", "Processor|% Processor Time|0"));
        // The Remove action is run twice: first it opens the dialog titled METRIC_PROPS_TITLE,
        // then, with the farm's version lowered, the not-supported dialog.
        Runnable properties = new Runnable() { public void run() { board.getRemoveAction().actionPerformed(null); } };
        later(properties);
        dialog(Messages.getString("METRIC_PROPS_TITLE"), "% Processor Time").dispose();
        farm.set("component.23.version", "3"); // the farm's resource manager is older than (23, 4)
        // LicenseUtil keeps installed versions in a static map; clearing it makes the next check
        // ask the farm again, which now reports version 3.
        Field versions = LicenseUtil.class.getDeclaredField("installedVersions");
        versions.setAccessible(true);
        ((java.util.Map) versions.get(null)).clear();
        later(properties);
        dialog(Messages.getString("METRIC_PROPS_2_NOT_SUPPORTED_TITLE"), Messages.getString("METRIC_PROPS_2_NOT_SUPPORTED_TEXT")).dispose();
        ((java.util.Map) versions.get(null)).clear(); // later tests ask their own farm
        later(new Runnable() { public void run() { board.getSetupAction().actionPerformed(null); } });
        JDialog addRemove = dialog(Messages.getString("ADD_REMOVE_TITLE"));
        // Fills the first three text fields of the Add/Remove dialog with the metric's object,
        // counter and instance, then presses Remove.
        fields(addRemove, new String[] {"Processor", "% Processor Time", "0"});
        click(addRemove, Messages.getString("ADD_REMOVE_REMOVE"));
        assertEquals("Memory|Available Bytes||0", waitFor("metric.1.2", "Memory|Available Bytes||0")); // Processor/% Processor Time/0 is gone
    }

    @Test
    public void eachMetricAddedOrRemovedReloadsTheBoard() throws Exception {
        select("BRAVO"); // gathers metrics: its board shows the farm's two rows
        final ServerLightBoard board = (ServerLightBoard) view().getComponent(0);
        String[] buttons = {"ADD_REMOVE_REMOVE", "ADD_REMOVE_ADD"};
        // Expected row counts: two at first, one after Remove, two again after Add; each count is
        // checked before the next click, and the loop returns after the third.
        int[] rows = {2, 1, 2};
        for (int n = 0; n < 3; n++) {
            for (int i = 0; i < 100 && table(board).getRowCount() != rows[n]; i++)
                Thread.sleep(50);
            assertEquals(rows[n], table(board).getRowCount());
            if (n == 2)
                return;
            later(new Runnable() { public void run() { board.getSetupAction().actionPerformed(null); } });
            JDialog addRemove = dialog(Messages.getString("ADD_REMOVE_TITLE"));
            // The same metric, with an empty third field, is removed in the first round and added
            // back in the second.
            fields(addRemove, new String[] {"Memory", "Pages/sec", ""});
            click(addRemove, Messages.getString(buttons[n]));
        }
    }

    @Test
    public void aMetricWithEmptyNamesKeepsTheRestOfTheStatus() throws Exception {
        farm.set("metric.2.1", "|||0"); // as Add/Remove stores it with every field empty
        select("BRAVO");
        // The table is found from the view itself.
        JTable table = table(view());
        for (int i = 0; i < 100 && table.getRowCount() != 2; i++)
            Thread.sleep(50);
        assertEquals(2, table.getRowCount());
    }

    @Test
    public void actionsFollowTheSelection() throws Exception {
        select("ALPHA");
        ServerLightBoard board = board();
        fill(board);
        Action[] a = {board.getDetailsAction(), board.getRestoreAction(), board.getRefreshAction(),
                board.getPropertiesAction(), board.getRemoveAction(), board.getSetupAction()};
        // Actions in order: details, restore, refresh, properties, remove, setup. No selection
        // enables only details and setup, one row enables all six, and three rows leave details,
        // refresh and properties.
        String[] expected = {"100001", "111111", "101100"};
        int[][] selections = {{}, {0, 0}, {0, 2}};
        assertEnabled(board, selections, a, expected);
    }

    @Test
    public void restoreAllMetricsFromTheServersPopup() throws Exception {
        select("ALPHA");
        board();
        // Metric 2 is put in state 2 first, so the state 0 stored afterwards for metric.1.2 shows
        // that restore-all reset it.
        StatusServices.setState(farm, 1, 2, 2);
        final Action restoreAll = view().getMetricsAction();
        // The action shows a modal confirm dialog, so it is posted and the dialog's Yes button is
        // clicked from this thread.
        later(new Runnable() { public void run() { restoreAll.actionPerformed(null); } });
        click(dialog(Messages.getString("RM_SERVER_LB_RESTORE_ALL_TITLE")), "Yes");
        assertEquals("1", waitFor("server.1.restoreAll", "1"));
        assertEquals("Processor|% Processor Time|0|0", farm.get("metric.1.2", null));
        Thread.sleep(1500); // the progress dialog sees the reply within a second and closes
        // Any dialog still showing now fails the test.
        for (Window w : Window.getWindows())
            assertFalse("a success shows nothing", w.isShowing() && w instanceof JDialog);
    }

    @Test
    public void restoreAllReportsATimeOutAndAFailure() throws Exception {
        select("ALPHA");
        ServerLightBoard board = board();
        // Each status is built by hand and passed to the progress dialog's constructor, which is
        // expected to show the outcome itself.
        EventReplyStatus timedOut = new EventReplyStatus(board);
        // A local reply dispatched through the board's event dispatcher gives the status the
        // dialog reports as a write timeout.
        timedOut.setStatus(ServerLightBoard.getEventDispatcher(board).dispatch(ImaMessage.localReply((short) 23, (short) 0, 0, 2)));
        new RestoreMetricsProgressDialog(board, timedOut);
        dialog(Messages.getString("RM_SERVER_LB_RESTORE_METRICS_PROGRESS_TITLE"),
                Messages.getString("RM_SERVER_LB_RESTORE_METRICS_WRITE_TIMEOUT")).dispose();

        EventReplyStatus failed = new EventReplyStatus(board);
        // A reply built on FarmServer.status(-1, 4) gives a failed status; the console-titled
        // error dialog must include 2301 among its texts.
        RequestPacket notFound = FarmServer.status(-1, 4);
        failed.setStatus(ServerLightBoard.getEventDispatcher(board).dispatch(new ImaMessage(ImaMessage.KIND_REPLY, (short) 23, (short) 0, 1, 0, 0, notFound.toByteArray())));
        new RestoreMetricsProgressDialog(board, failed);
        assertTrue(texts(dialog(ClientApp.getString("ConsoleTitle", null),
                Messages.getString("RM_SERVER_LB_RESTORE_METRICS_UNABLE_TO_WRITE"))).contains("2301"));
    }

    @Test
    public void closingTheTabKeepsColumnWidthsAndStopsTheModel() throws Exception {
        select("ALPHA");
        ServerLightBoard board = board();
        fill(board);
        final JTable table = table(board);
        // The width is set and laid out on the Swing thread, and the width that results is read
        // afterwards.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { table.getColumnModel().getColumn(0).setPreferredWidth(60); table.doLayout(); }
        });
        int width = table.getColumnModel().getColumn(0).getWidth();
        // The view's private model is taken before leaving the node, so its removal can be checked
        // afterwards.
        Field modelField = RmsServerView.class.getDeclaredField("model");
        modelField.setAccessible(true);
        Object model = modelField.get(view());
        // Selecting another server replaces ALPHA's tab, which closes it.
        select("BRAVO");
        idle();
        Field models = Messages.class.getDeclaredField("models");
        models.setAccessible(true);
        // Messages keeps the registered models in a static Vector, and the closed view's model
        // must no longer be in it.
        assertFalse(((Vector) models.get(null)).contains(model));
        // The new tab's first column must start with the width the old one had when it closed.
        assertEquals(width, table(board()).getColumnModel().getColumn(0).getPreferredWidth());
    }
}
