package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard;

import com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.c.g;
import com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard.ServerEntry;
import org.junit.Test;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard.ServerStatusTabTest.*;
import static org.junit.Assert.*;

/** An application's light board in the console, against the farm stand-in (under Xvfb); its server is not licensed. */
public class AppLightBoardTest extends FarmTestSupport.Console {
    private AppLightBoard board() {
        return (AppLightBoard) ((AppView) app.getTabs().getComponentAt(0)).getComponent(0);
    }

    /** Three metric rows in the board, shown in place of its message. */
    private JTable fill(final AppLightBoard board) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Vector rows = new Vector();
                String[] counters = {"% Processor Time", "Available Bytes", "Active Sessions"};
                for (int i = 0; i < counters.length; i++)
                    rows.add(new g(new ServerEntry(0, "Notepad", counters[i], ""), counters[i]));
                board.setRows(rows);
                board.clearMessage();
            }
        });
        return table(board);
    }

    @Test
    public void selectingAnApplicationShowsItsUnlicensedBoard() throws Exception {
        select(app, "Notepad");
        AppLightBoard board = board();
        assertEquals(Messages.getString("RM_APP_LB_UNLICENSED_W"), board.getMessage());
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
        fill(board);
        Action[] a = {board.getRestoreAllAction(), board.getRedirectAction(), board.getMonitorAction(),
                board.getPropertiesAction(), board.getAddRemoveAction()};
        int[][] selections = {{0, 0}, {0, 2}, {}};
        String[] expected = {"01111", "01100", "00001"};
        assertEnabled(board, selections, a, expected);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { board.rowActivated(0); }
        });
        idle();
        Thread.sleep(300);
        for (Window w : Window.getWindows())
            assertFalse("a double-click restores nothing while unlicensed", w.isShowing() && w instanceof JDialog);
    }

    @Test
    public void columnWidthsAreKeptForTheNextBoard() throws Exception {
        select(app, "Notepad");
        final JTable table = fill(board());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { table.getColumnModel().getColumn(1).setPreferredWidth(150); table.doLayout(); }
        });
        int width = table.getColumnModel().getColumn(1).getWidth();
        select(app, "Calculator");
        idle();
        assertEquals(width, table(board()).getColumnModel().getColumn(1).getPreferredWidth());
    }
}
