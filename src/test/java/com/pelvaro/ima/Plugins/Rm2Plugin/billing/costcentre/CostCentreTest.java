/*
 * Tests the Cost Centres screen under Resource Manager > Billing by starting the full console
 * against a new FarmServer per test, selecting that node in the admin tree and triggering its
 * actions by name. The list's contents are compared with held(), which reads the farm's
 * costcentre.N.name and .members keys under a lock on farm.data. Swing work goes through edt,
 * which queues code with invokeLater and blocks on its FutureTask, and through waitFor, which
 * polls a Check on the Swing thread for about 5 s. Wizards and option panes are driven by finding
 * components by class or button text. The last two tests call CostCentreDocument's name encoding
 * and reply decoding directly, on a reply built value by value.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.WizardDialog;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.UserSAL.UserEntry;
import com.pelvaro.ima.Ext.Widgets.wizard.WizardPanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentre;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentreEvents;
import com.pelvaro.ima.Plugins.Rm2Plugin.ui.list.AccountListPanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;
import farm.FarmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static org.junit.Assert.*;

/** Resource Manager > Billing > Cost Centres in the console, against the farm stand-in. */
public class CostCentreTest {
    /**
     * The name under which the Summary Database Users entry is stored; the list shows it as
     * "Summary Database Users".
     */
    static final String KEY = CostCentreDocument.sdbUsersCostCentreKey;
    FarmServer farm;
    DataNode node;

    /** Runs code on the Swing thread and returns its value. */
    public static <T> T edt(Callable<T> code) throws Exception {
        // On the Swing thread the code runs at once: queuing it and calling get() there would wait
        // on a task that cannot start until the current one ends. Exceptions from code reach the
        // caller through get().
        if (SwingUtilities.isEventDispatchThread())
            return code.call();
        FutureTask<T> task = new FutureTask<T>(code);
        SwingUtilities.invokeLater(task);
        return task.get();
    }

    public interface Check { boolean ok() throws Exception; }

    public static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Each check runs on the Swing thread; 200 tries 25 ms apart, then fail("timed out").
            if (edt(new Callable<Boolean>() { public Boolean call() throws Exception { return check.ok(); } }))
                return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /**
     * Depth-first and parent before children, so for example get(0) is the outermost match in
     * component order.
     */
    public static <T extends Component> Vector<T> find(Container c, Class<T> type) {
        Vector<T> found = new Vector<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(find((Container) child, type));
        }
        return found;
    }

    /**
     * Throws when no button has that exact text; a null getText() never matches.
     */
    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    /** The visible dialog of that class, once it shows. */
    public static <T extends JDialog> T dialog(final Class<T> type) throws Exception {
        // A one-element array carries the window out of the anonymous Check; the loop does not
        // stop at a match, so the last showing window of that class in getWindows order is
        // returned.
        final Object[] d = new Object[1];
        waitFor(new Check() { public boolean ok() {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    d[0] = w;
            return d[0] != null;
        } });
        return type.cast(d[0]);
    }

    /** Answers the option pane now showing: its text (if it asks for one), then the first button. */
    public static String answer(final String text) throws Exception {
        // Any showing JDialog qualifies, so this expects the option pane's dialog to be the one
        // found.
        final JDialog d = dialog(JDialog.class);
        return edt(new Callable<String>() { public String call() {
            JOptionPane pane = find(d, JOptionPane.class).get(0);
            // Only for input dialogs: the text goes into the first text field; null answers a
            // message dialog.
            if (text != null)
                find(d, JTextField.class).get(0).setText(text);
            // Clicks the pane's first button, and returns the message read after the click through
            // String.valueOf, so a non-String message is turned into text.
            find(pane, javax.swing.JButton.class).get(0).doClick();
            return String.valueOf(pane.getMessage());
        } });
    }

    /** Starts the console on a new farm stand-in and selects Resource Manager > Billing > node. */
    public static DataNode console(FarmServer farm, final String node) throws Exception {
        // ima.farm is set to the farm's address before ClientApp.main starts the console.
        System.setProperty("ima.farm", "127.0.0.1:" + farm.start(0));
        ClientApp.main(new String[0]);
        final DataNode[] found = new DataNode[1];
        waitFor(new Check() { public boolean ok() {
            // Breadth-first search for a node of that name whose parent is Billing and grandparent
            // is Resource Manager; names alone could match nodes elsewhere in the tree.
            for (Enumeration e = ((DefaultMutableTreeNode) ClientApp.getInstance().getAdminTree().getModel().getRoot())
                    .breadthFirstEnumeration(); e.hasMoreElements(); ) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                if (n.toString().equals(node) && n.getParent().toString().equals("Billing")
                        && n.getParent().getParent().toString().equals("Resource Manager")) {
                    found[0] = (DataNode) n.getUserObject();
                    // Selecting the node happens inside the same Swing task that found it; list()
                    // then looks for the cost centre list in the console's tabs.
                    ClientApp.getInstance().getAdminTree().setSelectionPath(new TreePath(n.getPath()));
                    return true;
                }
            }
            return false;
        } });
        return found[0];
    }

    @Before
    public void console() throws Exception {
        farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
        node = console(farm, "Cost Centres");
    }

    /** Takes the console down (its screens' tabs first) and stops the farm. */
    public static void close(FarmServer farm) throws Exception {
        // Clearing the selection runs on the Swing thread before any window is disposed.
        edt(new Callable<Object>() { public Object call() {
            ClientApp.getInstance().getAdminTree().clearSelection();
            return null;
        } });
        for (Window w : Window.getWindows())
            w.dispose();
        farm.stop();
    }

    @After
    public void close() throws Exception { close(farm); }

    /**
     * The first CostCentreList in the console's tabs; callers run it on the Swing thread through
     * edt.
     */
    JList list() { return find(ClientApp.getInstance().getTabs(), CostCentreList.class).get(0); }

    /**
     * Comma-joined display names in list order, such as "Research,Summary Database Users".
     */
    String shown() throws Exception {
        return edt(new Callable<String>() { public String call() {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < list().getModel().getSize(); i++)
                s.append(i == 0 ? "" : ",").append(list().getModel().getElementAt(i));
            return s.toString();
        } });
    }

    void waitShown(final String names) throws Exception {
        for (int i = 0; i < 200 && !shown().equals(names); i++)
            Thread.sleep(25);
        assertEquals(names, shown());
    }

    /** The farm's cost centres as name[members], in order. */
    String held() {
        // Only slots 1 to 19 are read, and a slot without a name is skipped.
        StringBuilder s = new StringBuilder();
        synchronized (farm.data) {
            for (int i = 1; i < 20; i++)
                if (farm.get("costcentre." + i + ".name", null) != null)
                    s.append(s.length() == 0 ? "" : ",").append(farm.get("costcentre." + i + ".name", ""))
                     .append(farm.get("costcentre." + i + ".members", "").replaceAll("\t", "").replaceAll("\n", ";")
                             .replaceAll("^(.+)$", "[$1]"));
        }
        return s.toString();
    }

    void act(final String name) throws Exception {
        // invokeLater returns at once, so the test can go on to answer a dialog the action opens;
        // every action with that name is triggered.
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            for (Action a : ClientApp.getInstance().getActions(node))
                if (name.equals(a.getValue(Action.NAME)))
                    a.actionPerformed(null);
        } });
    }

    void select(final String name) throws Exception {
        edt(new Callable<Object>() { public Object call() {
            // Selects by display name; if the name is not listed the selection is left as it was.
            for (int i = 0; i < list().getModel().getSize(); i++)
                if (name.equals(list().getModel().getElementAt(i).toString()))
                    list().setSelectedIndex(i);
            return null;
        } });
    }

    @Test
    public void listShowsTheFarmsCostCentresAndTheSdbUsersEntryInItalic() throws Exception {
        waitShown("Research,Summary Database Users");
        assertTrue(edt(new Callable<Boolean>() { public Boolean call() {
            // Row 1, the Summary Database Users entry, is drawn in italic, and row 0 is not.
            boolean sdb = list().getCellRenderer().getListCellRendererComponent(list(), list().getModel().getElementAt(1), 1, false, false).getFont().isItalic();
            return sdb && !list().getCellRenderer().getListCellRendererComponent(list(), list().getModel().getElementAt(0), 0, false, false).getFont().isItalic();
        } }));
        // The node's second action is expected to be disabled at this point.
        assertFalse(edt(new Callable<Boolean>() { public Boolean call() { return ClientApp.getInstance().getActions(node)[1].isEnabled(); } }));
    }

    /** Runs the wizard: the name (new only), members added and removed by list index, Finish. */
    void wizard(final String name, final int[] addAccounts, final int[] removeMembers) throws Exception {
        final WizardDialog d = dialog(WizardDialog.class);
        final WizardPanel panel = find(d, WizardPanel.class).get(0);
        if (name != null) {
            // Next is disabled while the name page is empty.
            assertFalse(edt(new Callable<Boolean>() { public Boolean call() { return panel.getButton(WizardPanel.NEXT).isEnabled(); } }));
            edt(new Callable<Object>() { public Object call() {
                find(d, NamePage.class).get(0);
                NamePage.getNameField(find(d, NamePage.class).get(0)).setText(name);
                panel.pressButton(WizardPanel.NEXT);
                return null;
            } });
        }
        final Vector<AccountListPanel> lists = find(d, AccountListPanel.class);
        // Waits until the first account list holds the farm's five accounts before selecting by
        // index.
        waitFor(new Check() { public boolean ok() { return lists.get(0).getList().getModel().getSize() == 5; } });
        edt(new Callable<Object>() { public Object call() {
            // The first list offers accounts and the third holds members; in the new-centre test
            // indices 0, 1 and 3 become ann, bob and Marketing.
            lists.get(0).getList().setSelectedIndices(addAccounts);
            button(d, "Add >").doClick();
            lists.get(2).getList().setSelectedIndices(removeMembers);
            button(d, "< Remove").doClick();
            // Next and Finish are pressed within one Swing task.
            panel.pressButton(WizardPanel.NEXT);
            panel.pressButton(WizardPanel.FINISH);
            return null;
        } });
    }

    @Test
    public void newCostCentreIsHeldByTheFarmWithItsMembers() throws Exception {
        waitShown("Research,Summary Database Users");
        act("New Cost Centre...");
        wizard("Sales", new int[] {0, 1, 3}, new int[0]);
        waitShown("Research,Summary Database Users,Sales");
        // The new centre is added last in both the list and the farm, with its three members.
        assertEquals("Research[1FARM\\ann;2FARM\\Engineers],Summary Database Users,Sales[1FARM\\ann;1FARM\\bob;2FARM\\Marketing]"
                .replace("Summary Database Users", KEY), held());
    }

    @Test
    public void editChangesTheMembersAndAnEmptyCostCentreIsNotSent() throws Exception {
        waitShown("Research,Summary Database Users");
        select("Research");
        act("Edit...");
        // The first edit removes member 0 (ann) and leaves Engineers.
        wizard(null, new int[0], new int[] {0});
        waitFor(new Check() { public boolean ok() { return held().startsWith("Research[2FARM\\Engineers],"); } });
        select("Research");
        act("Edit...");
        // The second edit would remove the last member, leaving the centre empty.
        wizard(null, new int[0], new int[] {0});
        // Nothing changes in the farm to poll for, so a fixed wait is followed by a check that
        // Research still has Engineers.
        Thread.sleep(300);
        assertTrue(held(), held().startsWith("Research[2FARM\\Engineers],"));
    }

    @Test
    public void renameDuplicateAndDeleteKeepTheListAndTheFarmAgreed() throws Exception {
        waitShown("Research,Summary Database Users");
        select("Research");
        act("Rename...");
        answer("Sales EU");
        waitShown("Sales EU,Summary Database Users");
        select("Sales EU");
        act("Duplicate...");
        answer("Sales US");
        waitShown("Sales EU,Summary Database Users,Sales US");
        select("Sales EU");
        act("Delete");
        waitShown("Summary Database Users,Sales US");
        // The duplicate took Sales EU's members, and deleting Sales EU left Sales US in place.
        assertEquals(KEY + ",Sales US[1FARM\\ann;2FARM\\Engineers]", held());
        select("Summary Database Users");
        act("Delete");
        // The entry stored under KEY cannot be deleted: answer(null) closes the error and returns
        // its text, and the farm is unchanged.
        assertEquals("The cost centre could not be deleted.\n\nError code: 3", answer(null));
        assertEquals(KEY + ",Sales US[1FARM\\ann;2FARM\\Engineers]", held());
    }

    /** The farm's component versions LicenseUtil keeps. */
    static Hashtable versionsKnown() throws Exception {
        // Reads LicenseUtil's static installedVersions through reflection; the test clears it so
        // the versions held before are gone.
        Field f = LicenseUtil.class.getDeclaredField("installedVersions");
        f.setAccessible(true);
        return (Hashtable) f.get(null);
    }

    @Test
    public void nameBasedFarmGetsNameRequestsAndIdBasedFarmIdRequests() throws Exception {
        final Vector<String> renamed = new Vector<String>();
        CostCentreEvents.Listener l = new CostCentreEvents.Listener() {
            public void costCentreEvent(int event, CostCentre first, CostCentre second) {
                // Event 3 is recorded as oldName/oldId>newName.
                if (event == 3)
                    renamed.add(first.getName() + "/" + first.getId() + ">" + second.getName());
            }
        };
        CostCentreEvents.addListener(l);
        try {
            waitShown("Research,Summary Database Users");
            select("Research");
            act("Rename...");
            answer("Lab");
            waitShown("Lab,Summary Database Users");
            // The farm's component 23 is set to version 4 between the two renames.
            farm.set("component.23.version", "4");
            versionsKnown().clear();
            select("Lab");
            act("Rename...");
            answer("Research");
            waitShown("Research,Summary Database Users");
            // The first rename's old centre carries the id CC1 and a null name, and the second
            // one, after the version change, the name Lab and a null id.
            assertEquals("[null/CC1>Lab, Lab/null>Research]", renamed.toString());
        } finally {
            // The listener list and the version table are static, so both are restored even when
            // an assertion fails.
            versionsKnown().clear();
            CostCentreEvents.removeListener(l);
        }
    }

    @Test
    public void sdbUsersNameIsStoredUnderTheKeyAndShownUnderItsName() {
        Vector v = new Vector();
        v.add(new CostCentre("Research", "CC1", "0"));
        v.add(new CostCentre(KEY, "CC2", "1"));
        // Decoding shows the KEY entry under its display name and keeps its id CC2; encoding turns
        // it back into KEY.
        CostCentreDocument.decodeSdbUsersName(v);
        assertEquals("[Research, Summary Database Users]", v.toString());
        assertEquals("CC2", ((CostCentre) v.get(1)).getId());
        CostCentreDocument.encodeSdbUsersName(v);
        assertEquals("[Research, " + KEY + "]", v.toString());
        v.remove(1);
        // With the entry removed, decoding adds a Summary Database Users entry again.
        CostCentreDocument.decodeSdbUsersName(v);
        assertEquals("[Research, Summary Database Users]", v.toString());
    }

    /** A members reply: a qualified member, a plain one, and one cut short. */
    @Test
    public void membersReplyDecodesEachSectionForTheMembersItsFlagsName() {
        // Two members, a user and a group, then five string sections, each closed by "end"; slots
        // without a value are written as "skipped", and the fourth section is preceded by an extra
        // int 0.
        RequestPacket p = new RequestPacket();
        p.writeByte((byte) 1);
        p.writeInt(0);
        p.writeInt(2);
        p.writeInt(8); p.writeInt(UserEntry.TYPE_USER); p.writeInt(0);
        p.writeInt(4); p.writeInt(UserEntry.TYPE_GROUP);
        p.writeInt(2);
        p.writeInt(4); p.writeInt(1 | 4);
        p.writeInt(4); p.writeInt(1);
        String[][] sections = {{"FARM\\ann", "FARM\\Sales"}, {"ALPHA", null}, {null, null}, {null, null}, {null, null}};
        for (int k = 0; k < 5; k++) {
            if (k == 3)
                p.writeInt(0);
            for (String s : sections[k])
                p.writeString(s == null ? "skipped" : s);
            p.writeString("end");
        }
        CostCentreDocument doc = new CostCentreDocument(null, null, true, "Research");
        ImaMessage m = new ImaMessage(ImaMessage.KIND_REPLY, (short) 58, (short) 7, 1, 0, 0, p.toByteArray());
        // Both members are decoded; the first gets "ALPHA" as qualifier and the second an empty
        // one.
        assertTrue(doc.DecodeCostCentreMembersEventReply(m).isSuccess());
        assertEquals("[FARM\\ann, FARM\\Sales]", doc.getMembers().toString());
        assertEquals("ALPHA", ((UserEntry) doc.getMembers().get(0)).getField(UserEntry.QUALIFIED_BY));
        assertEquals("", ((UserEntry) doc.getMembers().get(1)).getField(UserEntry.QUALIFIED_BY));
        assertEquals(UserEntry.TYPE_GROUP, ((UserEntry) doc.getMembers().get(1)).getType());
        byte[] all = p.toByteArray();
        // Drops the last six bytes, which falls inside the final section.
        byte[] cut = new byte[all.length - 6];
        System.arraycopy(all, 0, cut, 0, cut.length);
        doc.getMembers().clear();
        m = new ImaMessage(ImaMessage.KIND_REPLY, (short) 58, (short) 7, 1, 0, 0, cut);
        // The cut reply yields code 8, yet both members decoded before the cut are kept.
        assertEquals(8, doc.DecodeCostCentreMembersEventReply(m).code);
        assertEquals(2, doc.getMembers().size());
        // Passing the document's own member list back to setMembers must not empty it.
        doc.setMembers(doc.getMembers());
        assertEquals("the members given back are kept", 2, doc.getMembers().size());
        // A local reply built with value 2 decodes to code 6.
        assertEquals(6, doc.DecodeCostCentreMembersEventReply(ImaMessage.localReply((short) 58, (short) 7, 1, 2)).code);
    }
}
