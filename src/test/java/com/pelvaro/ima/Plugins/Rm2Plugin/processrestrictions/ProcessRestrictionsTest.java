/*
 * Checks a server's process restrictions against the farm's keys server.N.restricted, useDefaults
 * and ignoreSystem. A ProcessRestrictionsView over a server DataNode builds its tab or dialog, and
 * its document loads the list and two flags into the panel. The tests drive the panel's list,
 * checkboxes and apply button, then read the results back from the farm or from a second view.
 * bravo() resets server 2's data and empties server 1's list before each test. Saves that show a
 * warning, and applies to several servers, run off the Swing thread so the test can find and close
 * the modal boxes: answer() handles message boxes and shown() handles dialogs.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.processrestrictions;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Widgets.panels.UnavailablePanel;
import com.pelvaro.ima.Ext.Widgets.tree.SelectionTree;
import com.pelvaro.ima.Ext.Widgets.tree.SelectionTreeNode;
import com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.ServerSettingsActions;
import org.junit.Before;
import org.junit.Test;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport.*;
import static org.junit.Assert.*;

/**
 * Process restrictions against the farm stand-in. The farm refuses the resource-manager licence,
 * so the panel shows UnavailablePanel; the jobs behind that check drive the controls the panel
 * builds all the same, through the view's document.
 */
public class ProcessRestrictionsTest extends FarmTestSupport.Connected {
    private ProcessRestrictionsView view;

    @Before
    public void bravo() {
        // The four writes are made while holding the lock on farm.data, so they form one step for
        // any other code that synchronizes on it.
        synchronized (farm.data) {
            farm.set("server.2.restricted", "notepad.exe");
            farm.set("server.2.useDefaults", "false");
            farm.set("server.2.ignoreSystem", "true");
            farm.set("server.1.restricted", "");
        }
    }

    /** A view of the server as its property page, once the document has read the farm. */
    private ProcessRestrictionsView open(String name) throws Exception {
        final ProcessRestrictionsView v = new ProcessRestrictionsView(new DataNode(DataNode.SERVER, name, false, null));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { v.createTab(); }
        });
        // Loading is asynchronous, so isLoaded is polled up to 200 times at 25 ms, about five
        // seconds.
        for (int i = 0; i < 200 && !v.document.isLoaded(); i++)
            Thread.sleep(25);
        assertTrue("not loaded", v.document.isLoaded());
        // An empty task on the EDT. When onEdt returns, the events queued before it, including the
        // reply handler that fills the panel, have run.
        onEdt(new Runnable() {
            public void run() { } // the reply's handler has filled the panel
        });
        return v;
    }

    @Test
    public void editedListAndFlagsAreSavedAndReadAgain() throws Exception {
        view = open("BRAVO");
        assertEquals("[notepad.exe]", view.panel.getProcessList().getItems().getElements().toString());
        assertFalse(view.panel.getUseDefaults());
        assertTrue(view.panel.getIgnoreSystem());
        // The licence check fails, so the panel's first child is UnavailablePanel, even though the
        // controls behind it were filled.
        assertTrue(view.panel.getComponent(0) instanceof UnavailablePanel);

        onEdt(new Runnable() {
            public void run() {
                view.panel.getProcessList().addItems(new String[] {"calc.exe", "wordpad.exe"});
                // Turning useDefaults on adds the server's defaults to the list. That is why the
                // saved list below holds six names, not three.
                view.panel.useDefaultsBox.doClick();
                view.panel.ignoreSystemBox.doClick();
            }
        });
        // The list changed, so saveChanges shows the remove warning. answer closes it and returns
        // its text, and the write goes out afterwards.
        assertEquals(Messages.getString("PROCESS_RESTRICTIONS_REMOVE_WARNING"), answer(new Runnable() {
            public void run() { view.document.saveChanges(); }
        }));
        // The original entry, the two added names and the three defaults, in alphabetical order.
        String saved = "calc.exe,csrss.exe,lsass.exe,notepad.exe,winlogon.exe,wordpad.exe";
        waitFor(farm, "server.2.restricted", saved);
        assertEquals("true", farm.get("server.2.useDefaults", null));
        assertEquals("false", farm.get("server.2.ignoreSystem", null));

        ProcessRestrictionsView again = open("BRAVO");
        // A fresh view reads the same six names back from the farm; toString joins them with ", ".
        assertEquals("[" + saved.replace(",", ", ") + "]",
                again.panel.getProcessList().getItems().getElements().toString());
        assertTrue(again.panel.getUseDefaults());
        assertFalse(again.panel.getIgnoreSystem());
    }

    @Test
    public void applyToServersWritesTheListToEachPickedServer() throws Exception {
        view = open("BRAVO");
        // The apply button opens modal dialogs, so it is clicked on a thread of its own, leaving
        // the test thread free to wait for them.
        new Thread(new Runnable() {
            public void run() { view.panel.applyButton.doClick(); }
        }).start();
        final Dialog selector = shown(Messages.getString("SERVER_SELECTOR_DIALOG_TITLE"));
        SelectionTree shown = null;
        // The tree fills after its dialog appears, so the loop waits for the root to have children
        // before clicking.
        for (int i = 0; i < 200 && (shown == null || ((SelectionTreeNode) shown.getModel().getRoot()).getChildCount() == 0); i++) {
            Thread.sleep(25);
            shown = (SelectionTree) find(selector, SelectionTree.class);
        }
        final SelectionTree tree = shown;
        onEdt(new Runnable() {
            public void run() {
                click(tree, "ALPHA");
                click(tree, "BRAVO");
                button(selector, "OK").doClick();
            }
        });
        // After OK, a warning titled with the tab name lists the picked servers. BRAVO comes first
        // although ALPHA was clicked first.
        Dialog warning = shown(Messages.getString("PROCESS_RESTRICTIONS_PRIVATE_TAB_NAME"));
        JList servers = (JList) find(warning, JList.class);
        assertEquals(2, servers.getModel().getSize());
        assertEquals("BRAVO", servers.getModel().getElementAt(0));
        assertEquals("ALPHA", servers.getModel().getElementAt(1));
        close(warning);
        // Once the warning is closed, ALPHA (server 1) receives BRAVO's list and its ignoreSystem
        // flag.
        waitFor(farm, "server.1.restricted", "notepad.exe");
        assertEquals("true", farm.get("server.1.ignoreSystem", null));
    }

    @Test
    public void unknownServerStopsTheAppend() throws Exception {
        view = open("BRAVO");
        // NOSUCH comes first in the list. ALPHA's list stays empty, which shows that the failure
        // also stops the server after it.
        view.document.applyToServers(new String[] {"NOSUCH", "ALPHA"});
        Thread.sleep(300);
        assertEquals("", farm.get("server.1.restricted", null));
    }

    @Test
    public void savingWithNothingChangedSendsNothing() throws Exception {
        view = open("BRAVO");
        // The farm is changed behind the document. saveRestrictions still returns true, but
        // because the panel holds no change nothing is sent, and the farm keeps the new value.
        farm.set("server.2.restricted", "changed.exe");
        assertTrue(view.document.saveRestrictions());
        Thread.sleep(300);
        assertEquals("changed.exe", farm.get("server.2.restricted", null));
    }

    @Test
    public void serverPopupShowsTheUnlicensedNoticeAndReadOnlyPanelHasNoApply() throws Exception {
        final DataNode alpha = new DataNode(DataNode.SERVER, "ALPHA", false, null);
        // forServer gives the server's actions: [0] opens the restrictions dialog and [1] the
        // server properties dialog. Both show the unlicensed panel.
        runLater(ServerSettingsActions.forServer(alpha)[0]);
        Dialog dialog = shown(Messages.formatString("PROCESS_RESTRICTIONS_TITLE", new String[] {"ALPHA"}));
        assertNotNull(find(dialog, UnavailablePanel.class));
        close(dialog);
        runLater(ServerSettingsActions.forServer(alpha)[1]);
        dialog = shown(Messages.formatString("SERVER_PROPERTIES_TITLE", new String[] {"ALPHA"}));
        assertNotNull(find(dialog, UnavailablePanel.class));
        close(dialog);

        // With READ_ONLY set, the panel disables its list and checkbox, and the apply button is
        // never added to a parent.
        alpha.setAttribute(Messages.READ_ONLY, Boolean.TRUE);
        ProcessRestrictionsPanel readOnly = new ProcessRestrictionsPanel(new ProcessRestrictionsView(alpha).document);
        assertFalse(readOnly.getProcessList().isEnabled());
        assertFalse(readOnly.useDefaultsBox.isEnabled());
        assertNull(readOnly.applyButton.getParent());
    }

    @Test
    public void okInTheDialogSavesTheRestrictions() throws Exception {
        final ProcessRestrictionsView v = new ProcessRestrictionsView(new DataNode(DataNode.SERVER, "BRAVO", false, null));
        // Posted with invokeLater because show blocks on the modal dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                v.createDialog();
                v.show();
            }
        });
        final Dialog dialog = shown(Messages.formatString("PROCESS_RESTRICTIONS_TITLE", new String[] {"BRAVO"}));
        for (int i = 0; i < 200 && !v.document.isLoaded(); i++)
            Thread.sleep(25);
        onEdt(new Runnable() {
            public void run() {
                v.panel.ignoreSystemBox.doClick();
                // OK closes the dialog and saves. Only ignoreSystem changed, so no list warning
                // has to be answered.
                button(dialog, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick();
            }
        });
        waitFor(farm, "server.2.ignoreSystem", "false");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void useDefaultsAddsAndRemovesTheServersDefaults() throws Exception {
        view = open("BRAVO");
        onEdt(new Runnable() {
            public void run() { view.panel.useDefaultsBox.doClick(); }
        });
        // Checking the box adds three defaults to the single listed process. Unchecking removes
        // them again, yet the panel still reports a change.
        assertEquals("[csrss.exe, lsass.exe, notepad.exe, winlogon.exe]",
                view.panel.getProcessList().getItems().getElements().toString());
        onEdt(new Runnable() {
            public void run() { view.panel.useDefaultsBox.doClick(); }
        });
        assertEquals("[notepad.exe]", view.panel.getProcessList().getItems().getElements().toString());
        assertTrue(view.panel.isChanged());
    }

    @Test
    public void onlyAChangedListShowsTheWarning() throws Exception {
        view = open("BRAVO");
        onEdt(new Runnable() {
            public void run() { view.panel.ignoreSystemBox.doClick(); }
        });
        // Called on the test thread, which works only because a change to the flags alone shows no
        // box that would block it.
        view.document.saveChanges(); // flags only: no warning, the write goes out
        waitFor(farm, "server.2.ignoreSystem", "false");
        onEdt(new Runnable() {
            public void run() { view.panel.getProcessList().removeItems(new String[] {"notepad.exe"}); }
        });
        assertEquals(Messages.getString("PROCESS_RESTRICTIONS_REMOVE_WARNING"), answer(new Runnable() {
            public void run() { view.document.saveChanges(); }
        }));
        // Removing the only entry saves an empty list.
        waitFor(farm, "server.2.restricted", "");
    }

    @Test
    public void aRefusedAppendNamesTheServer() throws Exception {
        view = open("BRAVO");
        String name = farm.get("server.1.name", null);
        // Without ALPHA's name the farm refuses the append. finally puts the name back so the farm
        // data stays as it was.
        farm.data.remove("server.1.name");
        try {
            assertEquals(Messages.formatString("PROCESS_RESTRICTIONS_ERROR_APPENDING", new String[] {"ALPHA"}),
                    answer(new Runnable() {
                        public void run() { view.document.applyToServers(new String[] {"ALPHA"}); }
                    }).split("\n")[0]);
        } finally {
            farm.set("server.1.name", name);
        }
    }

    /**
     * Posts the action, so a modal dialog it opens does not block the test thread.
     */
    private static void runLater(final javax.swing.Action action) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { action.actionPerformed(null); }
        });
    }

    /** Runs action off the Swing thread, waits for the message box it shows, closes it and gives its text. */
    private static String answer(Runnable action) throws Exception {
        // Polls the windows every 25 ms for up to five seconds. The first showing window that
        // holds a JOptionPane is closed, and its message is returned as a string.
        new Thread(action).start();
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() ? (JOptionPane) find(w, JOptionPane.class) : null;
                if (pane != null) {
                    close((Dialog) w);
                    return String.valueOf(pane.getMessage());
                }
            }
        }
        throw new AssertionError("no message shown");
    }
}
