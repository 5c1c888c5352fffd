/*
 * Drives an application's light board in the console through Swing, against the farm server that
 * the Console base class starts. A test selects an application in the tree and reaches the board
 * through the AppView in the first tab. It then checks the unlicensed message, the popup menu, the
 * enabled state of five actions, the metric rows and the column widths. The board fills its table
 * from farm replies, so rows() polls until the row count matches. Actions that open modal dialogs
 * are posted with invokeLater, which leaves the test thread free to find and answer the dialog.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard;

import com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard.ServerEntry;
import farm.StatusServices;
import org.junit.Test;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport.waitFor;
import static com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard.ServerStatusTabTest.*;
import static org.junit.Assert.*;

/** An application's light board in the console, against the farm stand-in (under Xvfb); its server is not licensed. */
public class AppLightBoardTest extends FarmTestSupport.Console {
    /**
     * Gets the board as the first child of the AppView in tab 0. If another kind of view sits in
     * that tab, the cast throws ClassCastException.
     */
    private AppLightBoard board() {
        return (AppLightBoard) ((AppView) app.getTabs().getComponentAt(0)).getComponent(0);
    }

    @Test
    public void selectingAnApplicationShowsItsUnlicensedBoard() throws Exception {
        select(app, "Notepad");
        AppLightBoard board = board();
        assertEquals(Messages.getString("RM_APP_LB_UNLICENSED_W"), board.getMessage());
        // popupMenu is private, so reflection reads it, and renaming that field breaks this test.
        // While unlicensed, the menu holds a single item bound to the restore-all action, and that
        // item is disabled.
        Field menu = AppLightBoard.class.getDeclaredField("popupMenu");
        menu.setAccessible(true);
        JPopupMenu popup = (JPopupMenu) menu.get(board);
        assertEquals(1, popup.getComponentCount());
        JMenuItem item = (JMenuItem) popup.getComponent(0);
        assertSame(board.getRestoreAllAction(), item.getAction());
        assertFalse(item.isEnabled());
    }

    @Test
    public void actionsFollowTheSelectionWhileUnlicensed() throws Exception {
        select(app, "Notepad");
        final AppLightBoard board = board();
        rows(board, 2);
        Action[] a = {board.getRestoreAllAction(), board.getRedirectAction(), board.getMonitorAction(),
                board.getPropertiesAction(), board.getAddRemoveAction()};
        // Each entry is a set of row indexes handed to assertEnabled; {} clears the selection.
        // Each expected string has one digit per action, in the order of a, with 1 meaning
        // enabled. With row 0 alone, all actions but restore-all are on. With rows 0 and 1, only
        // redirect and monitor stay on. With no selection, only add/remove is on.
        int[][] selections = {{0, 0}, {0, 1}, {}};
        String[] expected = {"01111", "01100", "00001"};
        assertEnabled(board, selections, a, expected);
        // rowActivated is the double-click path and runs on the EDT. idle() and the short sleep
        // give any dialog it would open time to appear before the window scan.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { board.rowActivated(0); }
        });
        idle();
        Thread.sleep(300);
        for (Window w : Window.getWindows())
            assertFalse("a double-click restores nothing while unlicensed", w.isShowing() && w instanceof JDialog);
    }

    /** The board's table once it holds count rows (waited for). */
    private JTable rows(AppLightBoard board, int count) throws Exception {
        JTable t = table(board);
        // Polls up to 100 times at 50 ms, about five seconds, because the rows come from farm
        // replies. If the wait runs out, the assert below reports it as a row-count mismatch.
        for (int i = 0; i < 100 && t.getRowCount() != count; i++)
            Thread.sleep(50);
        assertEquals(count, t.getRowCount());
        return t;
    }

    private static void later(final Action a) {
        // Posts the action to the EDT and returns at once, so a modal dialog it opens does not
        // block the test thread that has to click it.
        SwingUtilities.invokeLater(new Runnable() { public void run() { a.actionPerformed(null); } });
    }

    @Test
    public void theBoardHoldsTheApplicationsMetricsAndItsActionsActOnThem() throws Exception {
        // Another application is shown and filled first, so the switch below is checked to replace
        // its three rows with two.
        select(app, "Calculator");
        rows(board(), 3);
        select(app, "Notepad"); // behind its notice, the board holds Notepad's metrics (the farm's resource manager gathers them)
        AppLightBoard board = board();
        JTable t = rows(board, 2);
        assertEquals(Messages.getString("RM_APP_LB_UNLICENSED_W"), board.getMessage());
        assertEquals("% Processor Time|Working Set", t.getValueAt(0, 1) + "|" + t.getValueAt(1, 1));
        ServerEntry first = (ServerEntry) t.getValueAt(0, 0);
        // The state change is seen through the first row's ServerEntry. The loop waits up to about
        // five seconds for it to reach state 2.
        StatusServices.setState(farm, -1, 1, 2); // Notepad's first metric turns to alert
        for (int i = 0; i < 100 && first.getState() != 2; i++)
            Thread.sleep(50);
        assertEquals(2, first.getState());
        later(board.getRestoreAllAction());
        // Answering Yes in the confirmation sends the restore. waitFor then polls the farm key
        // until it holds the written value.
        click(dialog(Messages.getString("RM_SERVER_LB_RESTORE_ALL_TITLE")), "Yes");
        waitFor(farm, "appmetric.1.2", "Process|Working Set|notepad|0");
        // Selects the second row, so the monitor action works on the Working Set metric.
        t.setRowSelectionInterval(1, 1);
        board.getMonitorAction().actionPerformed(null);
        waitFor(farm, "monitor.-1.1", "Process|Working Set|notepad");
        later(board.getPropertiesAction());
        dialog(Messages.getString("METRIC_PROPS_TITLE"), "Notepad").dispose();
        later(board.getRedirectAction());
        dialog(Messages.getString("REDIRECTOR_TITLE"), "Notepad").dispose();
        later(board.getAddRemoveAction());
        // The add/remove dialog takes object, counter and instance in its fields. After Add, the
        // board shows a third row for the new counter.
        JDialog addRemove = dialog(Messages.getString("ADD_REMOVE_TITLE"));
        fields(addRemove, new String[] {"Process", "Handle Count", "notepad"});
        click(addRemove, Messages.getString("ADD_REMOVE_ADD"));
        assertEquals("Handle Count", rows(board, 3).getValueAt(2, 1));
    }

    @Test
    public void columnWidthsAreKeptForTheNextBoard() throws Exception {
        select(app, "Notepad");
        final AppLightBoard board = board();
        final JTable table = rows(board, 2);
        // invokeAndWait makes sure the width is set and laid out before getWidth reads it on the
        // test thread. clearMessage puts the table in place of the message, so it has a real size.
        SwingUtilities.invokeAndWait(new Runnable() { // the rows shown in place of the message
            public void run() { board.clearMessage(); table.getColumnModel().getColumn(1).setPreferredWidth(150); table.doLayout(); }
        });
        int width = table.getColumnModel().getColumn(1).getWidth();
        // Selecting another application builds a new board. Its column 1 preferred width must
        // equal the laid-out width the old board had.
        select(app, "Calculator");
        idle();
        assertEquals(width, table(board()).getColumnModel().getColumn(1).getPreferredWidth());
    }
}
