/*
 * Checks what the server and application selector dialogs return and which nodes TreeSelectorPanel
 * keeps, over the connection FarmTestSupport.Connected provides. Dialog tests open the dialog on a
 * background thread through open and wait for its tree through shownTree. They then click and
 * close on the Swing thread, and join the opener. Panel tests build the panel through shape, take
 * its first selection-listener call as the sign that the tree has arrived, and flatten the tree
 * into a bracketed string.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.c.selector;

import com.pelvaro.ima.Ext.AdminMgrSAL.AdminTree;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkDialog;
import com.pelvaro.ima.Ext.Widgets.tree.SelectionTree;
import com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport;
import org.junit.Before;
import org.junit.Test;

import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import static com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport.*;
import static org.junit.Assert.*;

/** The server and application selectors against the farm stand-in: the job, then the rules it rests on. */
public class SelectorAgainstFarmTest extends FarmTestSupport.Connected {
    /**
     * Folder and leaf type codes handed to TreeSelectorPanel; APPS keeps two leaf types.
     */
    private static final short[] SERVER_FOLDER = {25}, SERVER = {361}, APP_FOLDER = {23}, APPS = {9, 354};

    /**
     * Each test starts from a fresh admin tree, so a tree built by an earlier test is not reused.
     */
    @Before
    public void freshTree() { AdminTree.reset(); }

    @Test
    public void tickedServersComeBackOnOk() throws Exception {
        ServerSelectorDialog d = new ServerSelectorDialog();
        Thread opener = open(d);
        SelectionTree tree = shownTree(d);
        // Both clicks and the OK press run as one Swing task, so nothing else runs between them.
        SwingUtilities.invokeAndWait(() -> {
            click(tree, "Production");
            click(tree, "ALPHA");
            button(TreeSelectorDialog.getDialog(d), "OK").doClick();
        });
        // The opener stays blocked in onAction while the dialog shows, so isAlive being false
        // after a 10-second join proves that OK closed it.
        opener.join(10000);
        assertFalse(opener.isAlive());
        // Ticking the folder "Production" brings back the servers beneath it, CHARLIE and BRAVO,
        // ahead of the separately ticked ALPHA.
        assertEquals(Arrays.asList("CHARLIE", "BRAVO", "ALPHA"), Arrays.asList(d.getSelectedNames()));
        assertEquals(3, d.getSelectedNodes().size());
        assertTrue(((DataNode) d.getSelectedNodes().get(0)).isType((short) 361));
    }

    @Test
    public void closingTheApplicationSelectorGivesNull() throws Exception {
        AppSelectorDialog d = new AppSelectorDialog();
        Thread opener = open(d);
        SelectionTree tree = shownTree(d);
        SwingUtilities.invokeAndWait(() -> {
            click(tree, "Calculator");
            FrameworkDialog dialog = TreeSelectorDialog.getDialog(d);
            // WINDOW_CLOSING acts like the close box; the earlier tick of "Calculator" must not
            // survive it, so both getters give null.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        opener.join(10000);
        assertFalse(opener.isAlive());
        assertNull(d.getSelectedNames());
        assertNull(d.getSelectedNodes());
    }

    @Test
    public void oneExpansionBringsNestedFolders() throws Exception {
        // After a single build the tree already holds a folder two levels down, Servers →
        // Production → Web → CHARLIE, so the tree does not come one level per expansion.
        assertEquals("Servers[Production[Web[CHARLIE], BRAVO], ALPHA]",
                shape(() -> new TreeSelectorPanel(AdminTree.getRoot("Servers"), SERVER_FOLDER, SERVER)));
        assertEquals("Applications[Office[Reports[Report Viewer], Calculator], Notepad]",
                shape(() -> TreeSelectorDialog.getTreePanel(new AppSelectorDialog())));
    }

    @Test
    public void onlyGivenFolderAndLeafTypesAreKept() throws Exception {
        // Keeping only leaf type 354 leaves just Calculator; Reports goes along with Report
        // Viewer, and Office stays because it holds Calculator.
        assertEquals("Applications[Office[Calculator]]",
                shape(() -> new TreeSelectorPanel(AdminTree.getRoot("Applications"), APP_FOLDER, new short[] {354})));
        // Reset between builds so the next panel does not start from the tree the last one loaded.
        AdminTree.reset();
        // With the application folder type, Production and Web are dropped along with the servers
        // in them; ALPHA sits directly under the root and stays.
        assertEquals("Servers[ALPHA]",
                shape(() -> new TreeSelectorPanel(AdminTree.getRoot("Servers"), APP_FOLDER, SERVER)));
        AdminTree.reset();
        // When nothing matches, the model's root is null and shape prints "null" through
        // String.valueOf.
        assertEquals("null", shape(() -> new TreeSelectorPanel(AdminTree.getRoot("Applications"), APP_FOLDER, SERVER)));
    }

    @Test
    public void onlyOfferedNamesAreKept() throws Exception {
        // ALPHA matches the leaf type but is not among the offered names, so it is left out.
        Vector names = new Vector(Arrays.asList("CHARLIE", "BRAVO"));
        assertEquals("Servers[Production[Web[CHARLIE], BRAVO]]",
                shape(() -> TreeSelectorDialog.getTreePanel(new ServerSelectorDialog(names))));
    }

    @Test
    public void disabledServersAreLeftOutWhenAsked() throws Exception {
        // With true, the tree loses CHARLIE and also Web, which held only CHARLIE.
        assertEquals("Servers[Production[BRAVO], ALPHA]",
                shape(() -> TreeSelectorDialog.getTreePanel(new ServerSelectorDialog(true))));
        AdminTree.reset();
        Vector names = new Vector(Arrays.asList("CHARLIE"));
        // The only offered server is disabled, so no node is left and the root is null.
        assertEquals("null", shape(() -> TreeSelectorDialog.getTreePanel(new ServerSelectorDialog(names, true))));
    }

    /** Opens the dialog from a background thread, as a caller does; the thread ends when it closes. */
    private static Thread open(TreeSelectorDialog d) {
        // onAction blocks, so it runs on its own thread, leaving the test thread free to poll and
        // click.
        Thread t = new Thread(d::onAction);
        t.start();
        return t;
    }

    /** The dialog's tree, once the dialog shows and the farm's tree has come. */
    private static SelectionTree shownTree(TreeSelectorDialog d) throws Exception {
        SelectionTree[] tree = new SelectionTree[1];
        // Up to 200 checks at 50 ms apart, about 10 seconds; each check runs on the Swing thread
        // because isShowing and the panel are Swing state.
        for (int i = 0; i < 200 && tree[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                if (TreeSelectorDialog.getDialog(d).isShowing())
                    tree[0] = (SelectionTree) TreeSelectorDialog.getTreePanel(d).getTreeComponent();
            });
        }
        assertNotNull("dialog with tree not shown", tree[0]);
        return tree[0];
    }

    /** Builds the panel on the Swing thread and gives the tree it shows once the farm's tree has come. */
    private static String shape(Supplier<TreeSelectorPanel> make) throws Exception {
        // The listener is added in the same Swing task that builds the panel, so it is in place
        // before any later Swing event can report the tree.
        CountDownLatch built = new CountDownLatch(1);
        TreeSelectorPanel[] panel = new TreeSelectorPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = make.get();
            panel[0].addSelectionListener(built::countDown);
        });
        assertTrue("tree not built", built.await(10, TimeUnit.SECONDS));
        return shape((TreeNode) ((SelectionTree) panel[0].getTreeComponent()).getModel().getRoot());
    }

    /**
     * A leaf, or an empty folder, prints its name alone; otherwise name[child, child], e.g.
     * "Production[Web[CHARLIE], BRAVO]".
     */
    private static String shape(TreeNode n) {
        if (n == null || n.getChildCount() == 0)
            return String.valueOf(n);
        StringBuilder b = new StringBuilder(n.toString()).append('[');
        for (int i = 0; i < n.getChildCount(); i++)
            b.append(i > 0 ? ", " : "").append(shape(n.getChildAt(i)));
        return b.append(']').toString();
    }
}
