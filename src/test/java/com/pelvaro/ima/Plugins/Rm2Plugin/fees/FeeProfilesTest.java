/*
 * Tests fee profiles through the "Fee Profiles" node of ResourceManagerNodes, with a single
 * FarmServer shared by the whole class. startFarm builds the node's tab and keeps its JTree and
 * action array. reseed reloads the farm's properties and fires FeeProfileEvents code 5, so each
 * test starts with Standard and Weekend shown. Most tests select a profile and run an action later
 * on the Swing thread. They then find the window it opens with waitFor, set fields and press
 * buttons through onEdt, and poll with waitUntil until the farm's data or the tree shows the
 * change. The last test runs FeeManagementService's reply parser on hand-built bytes.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.LongHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.ResourceManagerNodes;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.FeeManagementService;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents;
import farm.FarmServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Container;
import java.awt.Window;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport.*;
import static org.junit.Assert.*;

/** Fee profiles against the farm stand-in, through the "Fee Profiles" node of the Resource Manager. */
public class FeeProfilesTest {
    /**
     * Static, so the farm, tree and actions last across tests; only the farm's data is reset
     * between them.
     */
    private static FarmServer farm;
    private static ResourceManagerNodes nodes;
    private static JTree tree;
    private static Action[] actions;

    @BeforeClass
    public static void startFarm() throws Exception {
        farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
        ImaConnection.open("127.0.0.1:" + farm.start(0));
        onEdt(() -> {
            nodes = new ResourceManagerNodes();
            JTabbedPane tabs = new JTabbedPane();
            nodes.showTabs(nodes.feeProfiles, tabs);
            // The tab's first component is a scroll pane whose view is the profile tree; actions
            // are taken from the same node that run uses.
            tree = (JTree) ((JScrollPane) tabs.getComponentAt(0)).getViewport().getView();
            actions = nodes.getActions(nodes.feeProfiles);
            return null;
        });
    }

    @AfterClass
    public static void stopFarm() throws Exception { farm.stop(); }

    /** The farm holds its seed again and the tree shows it. */
    @Before
    public void reseed() throws Exception {
        // Every read and write of the farm's data in this class holds a lock on farm.data; here
        // the seed is cleared and reloaded in one locked step.
        synchronized (farm.data) {
            farm.data.clear();
            farm.data.load(new FileInputStream("stubs/farm/farm.properties"));
        }
        // Firing code 5 with null arguments makes the tree read the farm again; the test that adds
        // profiles straight into farm.data relies on the same call.
        onEdt(() -> { FeeProfileEvents.fire(5, null, null); return null; });
        waitUntil(() -> names().equals("[Standard, Weekend]"));
    }

    private static void waitUntil(Callable<Boolean> c) throws Exception {
        // Up to 200 checks at 25 ms apart, about 5 seconds, each run on the Swing thread; a
        // failure reports the names currently shown.
        for (int i = 0; i < 200; i++) {
            if (onEdt(c))
                return;
            Thread.sleep(25);
        }
        fail("condition not met; tree " + names());
    }

    private static String names() throws Exception {
        // Only the root's direct children, in tree order, e.g. "[Standard, Weekend]".
        return onEdt(() -> {
            List<String> n = new ArrayList<String>();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++)
                n.add(root.getChildAt(i).toString());
            return n.toString();
        });
    }

    private static void select(String name) throws Exception {
        onEdt(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            // setSelectionPath replaces the selection, so the last matching node wins; if none
            // matches, the selection is left as it was.
            for (int i = 0; i < root.getChildCount(); i++)
                if (root.getChildAt(i).toString().equals(name))
                    tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));
            return null;
        });
    }

    /** Runs the node's action (0 New, 1 Edit, 2 Delete, 3 Rename, 4 Duplicate) later on the Swing thread. */
    private static void run(int action) {
        // invokeLater rather than waiting, because the action may open a modal dialog; the test
        // thread must be free to find that dialog and answer it.
        SwingUtilities.invokeLater(() -> actions[action].actionPerformed(null));
    }

    /**
     * Up to about 5 seconds. When content is given, the window must also hold a component of that
     * class; answer uses this to pick the JOptionPane dialog rather than any JDialog.
     */
    private static <T extends Window> T waitFor(Class<T> type, Class<?> content) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && (content == null || !all((Container) w, content).isEmpty()))
                    return type.cast(w);
            Thread.sleep(25);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void press(Container c, String text) throws Exception {
        onEdt(() -> {
            // Clicks the first button whose text matches exactly; if none matches, the
            // AssertionError names the text sought.
            for (AbstractButton b : all(c, AbstractButton.class))
                if (text.equals(b.getText())) {
                    b.doClick();
                    return null;
                }
            throw new AssertionError(text);
        });
    }

    /** Answers the question dialog the action shows: text into its field or the choice of its list, then OK. */
    private static void answer(Object value) throws Exception {
        JDialog d = waitFor(JDialog.class, JOptionPane.class);
        onEdt(() -> {
            // Fills every text field and picks the combo item whose toString equals value, so the
            // same helper serves both the rename and delete questions.
            for (JTextField f : all(d, JTextField.class))
                f.setText((String) value);
            for (JComboBox b : all(d, JComboBox.class))
                for (int i = 0; i < b.getItemCount(); i++)
                    if (b.getItemAt(i).toString().equals(value))
                        b.setSelectedIndex(i);
            return null;
        });
        press(d, "OK");
    }

    private static String farm(String key) {
        synchronized (farm.data) {
            // One farm property read under the lock; null when absent.
            return farm.data.getProperty(key);
        }
    }

    private static String profileKey(String name, String field) {
        synchronized (farm.data) {
            for (String key : farm.data.stringPropertyNames())
                if (key.matches("feeprofile\\.\\d+\\.name") && farm.data.getProperty(key).equals(name))
                    return key.substring(0, key.length() - 4) + field;
        }
        return null;
    }

    private static FeeDialog openEdit(String name) throws Exception {
        select(name);
        // Action 1 is Edit; the test only touches the dialog after its document reports isSaved.
        run(1);
        FeeDialog d = waitFor(FeeDialog.class, null);
        waitUntil(() -> d.document.isSaved());
        return d;
    }

    @Test
    public void selectingFeeProfilesShowsTheSeededProfiles() throws Exception {
        assertEquals("[Standard, Weekend]", names());
    }

    @Test
    public void newProfileWithSettingsAndTwoFeesIsStoredAndShown() throws Exception {
        run(0);
        FeeDialog d = waitFor(FeeDialog.class, null);
        onEdt(() -> {
            assertEquals("New Fee Profile", d.namePage.getProfileName());
            // Only the first of the five charges and the second of the three slabs are set, so the
            // farm stores "12,0,0,0,0" and "0,45,0".
            d.settingsPage.charges[0].setValue(Long.valueOf(12));
            d.settingsPage.slabs[1].setValue(Integer.valueOf(45));
            d.settingsPage.currency.setText("CHF");
            d.settingsPage.trailer.setText("Bye");
            d.feesPage.addFee();
            d.feesPage.feeTable.setValueAt("Day", 0, 0);
            d.feesPage.feeTable.setValueAt(Long.valueOf(4), 0, 1);
            // The second fee keeps its default name "Fee 2". The day-table value at row 6, column
            // 2 lands as the seventh of fee 2's rateTime entries, "0,0,0,0,0,0,9".
            d.feesPage.addFee();
            d.feesPage.dayTable.setValueAt(Long.valueOf(9), 6, 2);
            return null;
        });
        press(d, "OK");
        waitUntil(() -> names().equals("[Standard, Weekend, New Fee Profile]"));
        // OK both stores the profile and disposes the dialog.
        assertFalse(d.isDisplayable());
        assertEquals("12,0,0,0,0", farm(profileKey("New Fee Profile", "charges")));
        assertEquals("0,45,0", farm(profileKey("New Fee Profile", "slabs")));
        assertEquals("CHF", farm(profileKey("New Fee Profile", "currency")));
        assertEquals("Bye", farm(profileKey("New Fee Profile", "trailer")));
        assertEquals("Day", farm(profileKey("New Fee Profile", "fee.1.name")));
        assertEquals("4,0,0,0,0", farm(profileKey("New Fee Profile", "fee.1.charges")));
        assertEquals("Fee 2", farm(profileKey("New Fee Profile", "fee.2.name")));
        assertEquals("0,0,0,0,0,0,9", farm(profileKey("New Fee Profile", "fee.2.rateTime")));
    }

    @Test
    public void editingARateStoresItAndKeepsTheTrailer() throws Exception {
        FeeDialog d = openEdit("Standard");
        onEdt(() -> {
            assertEquals("Peak", d.feesPage.feeTable.getValueAt(0, 0));
            assertEquals("Thank you for your business.", d.settingsPage.trailer.getText());
            // Column 1 of row 0 is the first fee's first charge: the seeded list becomes
            // "7,1,9,100,1000". Profile charges[4] becomes 3, giving "10,2,1,0,3". The trailer and
            // rateTime are untouched and keep their seeded values.
            d.feesPage.feeTable.setValueAt(Long.valueOf(7), 0, 1);
            d.settingsPage.charges[4].setValue(Long.valueOf(3));
            return null;
        });
        press(d, "OK");
        waitUntil(() -> "7,1,9,100,1000".equals(farm("feeprofile.1.fee.1.charges")));
        assertEquals("10,2,1,0,3", farm("feeprofile.1.charges"));
        assertEquals("Thank you for your business.", farm("feeprofile.1.trailer"));
        assertEquals("5,5,5,5,5,2,2", farm("feeprofile.1.fee.1.rateTime"));
    }

    @Test
    public void aRateTypedButNotConfirmedIsStoredOnOk() throws Exception {
        FeeDialog d = openEdit("Standard");
        onEdt(() -> {
            // The cell editor is left open with "7" typed; OK must commit the pending edit,
            // storing the same charges as a confirmed one.
            d.feesPage.feeTable.editCellAt(0, 1);
            ((JTextField) d.feesPage.feeTable.getEditorComponent()).setText("7");
            return null;
        });
        press(d, "OK");
        waitUntil(() -> "7,1,9,100,1000".equals(farm("feeprofile.1.fee.1.charges")));
    }

    @Test
    public void theNameIsEditableInNewOnly() throws Exception {
        FeeDialog d = openEdit("Standard");
        // Both dialogs are cancelled first; their name fields are checked afterwards.
        press(d, "Cancel");
        run(0);
        FeeDialog n = waitFor(FeeDialog.class, null);
        press(n, "Cancel");
        assertFalse(d.namePage.name.isEditable());
        assertTrue(n.namePage.name.isEditable());
    }

    @Test
    public void okWithNothingChangedSendsNothing() throws Exception {
        final List<Integer> events = new Vector<Integer>();
        FeeProfileEvents.Listener l = (event, first, second) -> events.add(Integer.valueOf(event));
        FeeDialog d = openEdit("Standard");
        // Added only after the edit dialog has loaded, so loading events are not counted; OK with
        // no change must close the dialog and fire no event at all.
        FeeProfileEvents.addListener(l);
        try {
            press(d, "OK");
            assertFalse(d.isDisplayable());
            assertEquals("[]", events.toString());
        } finally {
            FeeProfileEvents.removeListener(l);
        }
    }

    @Test
    public void onlyTheChangedPartIsWritten() throws Exception {
        FeeDialog d = openEdit("Standard");
        // Changes made in the farm behind the open dialog.
        synchronized (farm.data) {
            farm.data.setProperty("feeprofile.1.currency", "GBP");
            farm.data.setProperty("feeprofile.1.fee.1.slabMax", "1,1,1,1,1,1,1");
        }
        onEdt(() -> { d.feesPage.feeTable.setValueAt("Offpeak", 0, 0); return null; });
        press(d, "OK");
        waitUntil(() -> "Offpeak".equals(farm("feeprofile.1.fee.1.name")));
        // Renaming a fee writes the whole fee: the slabMax changed in the farm goes back to the
        // dialog's "60,…" values. The untouched settings are not written, so GBP stays.
        assertEquals("GBP", farm("feeprofile.1.currency"));
        assertEquals("60,60,60,60,60,60,60", farm("feeprofile.1.fee.1.slabMax"));

        FeeDialog e = openEdit("Standard");
        // Here only a setting changes, so the fee name the farm changed to "Changed" survives.
        onEdt(() -> { e.settingsPage.timeUnits.setText("seconds"); return null; });
        synchronized (farm.data) {
            farm.data.setProperty("feeprofile.1.fee.1.name", "Changed");
        }
        press(e, "OK");
        waitUntil(() -> "seconds".equals(farm("feeprofile.1.timeUnits")));
        assertEquals("Changed", farm("feeprofile.1.fee.1.name"));
    }

    @Test
    public void renameDuplicateAndDeleteAgreeWithTheFarm() throws Exception {
        select("Weekend");
        // Action 3 renames; the answer lands in profile 2's own name key, so the profile keeps its
        // number.
        run(3);
        answer("Holiday");
        waitUntil(() -> names().equals("[Standard, Holiday]"));
        assertEquals("Holiday", farm("feeprofile.2.name"));

        select("Holiday");
        // Action 4 duplicates: the copy takes Holiday's EUR currency but gets an id other than
        // FP2.
        run(4);
        answer("Holiday copy");
        waitUntil(() -> names().equals("[Standard, Holiday, Holiday copy]"));
        assertEquals("EUR", farm(profileKey("Holiday copy", "currency")));
        assertNotEquals("FP2", farm(profileKey("Holiday copy", "id")));

        select("Holiday copy");
        // Action 2 on the fresh copy needs no answer here, unlike the in-use profile in the next
        // test.
        run(2);
        waitUntil(() -> names().equals("[Standard, Holiday]"));
        assertNull(profileKey("Holiday copy", "name"));
    }

    @Test
    public void deletingAProfileInUseReassignsItsCostCentresFirst() throws Exception {
        select("Standard");
        // Deleting Standard asks for a replacement. Answering Weekend moves cost centre 1 to FP2
        // before profile 1's keys go.
        run(2);
        answer("Weekend");
        waitUntil(() -> names().equals("[Weekend]"));
        assertEquals("FP2", farm("costcentre.1.feeProfile"));
        assertNull(farm("feeprofile.1.name"));
    }

    @Test
    public void theDefaultNameOfANewProfileIsMadeUniqueWhateverTheCase() throws Exception {
        synchronized (farm.data) {
            // A lower-case "new fee profile" and "#1" are already taken, so the default name must
            // skip both and become "New Fee Profile #2".
            farm.data.setProperty("feeprofile.3.id", "FP3");
            farm.data.setProperty("feeprofile.3.name", "new fee profile");
            farm.data.setProperty("feeprofile.4.id", "FP4");
            farm.data.setProperty("feeprofile.4.name", "New Fee Profile #1");
        }
        onEdt(() -> { FeeProfileEvents.fire(5, null, null); return null; });
        waitUntil(() -> names().equals("[Standard, Weekend, new fee profile, New Fee Profile #1]"));
        run(0);
        FeeDialog d = waitFor(FeeDialog.class, null);
        assertEquals("New Fee Profile #2", onEdt(() -> d.namePage.getProfileName()));
        press(d, "Cancel");
        assertFalse(d.isDisplayable());
    }

    /** A get-profile reply with two fees: each fee takes its seven weekly entries and its own charges; one cut short fails. */
    @Test
    public void theProfileReplyIsReadPerFee() {
        // Success status followed by five longs, three ints and three strings, matching the five
        // LongHolders, three IntHolders and three StringHolders, then a fee count of 2 and two fee
        // names.
        RequestPacket p = FarmServer.status(0, ImaResult.IMA_RESULT_SUCCESS);
        for (int i = 0; i < 5; i++)
            p.writeLong(i);
        for (int i = 0; i < 3; i++)
            p.writeInt(i);
        p.writeString("$");
        p.writeString("min");
        p.writeString("end");
        p.writeInt(2);
        p.writeString("A");
        p.writeString("B");
        // Nine lists: the first four hold 14 values (seven per fee for two fees), the last five
        // hold 2 (one per fee), with list k's i-th value being k*100+i.
        for (int list = 0; list < 9; list++) {
            int n = list < 4 ? 14 : 2;
            p.writeInt(n);
            for (int i = 0; i < n; i++)
                p.writeLong(list * 100 + i);
        }
        byte[] bytes = p.toByteArray();
        Vector[] lists = new Vector[10];
        for (int i = 0; i < lists.length; i++)
            lists[i] = new Vector();
        ImaResult r = parse(bytes, lists);
        assertTrue(r.isSuccess());
        // lists[0] gets the names and lists[1..9] take the nine written lists in order:
        // lists[4].get(7) is list 3's eighth value, 307, and lists[9].get(1) is list 8's second,
        // 801.
        assertEquals("[A, B]", lists[0].toString());
        assertEquals(Long.valueOf(307), lists[4].get(7));
        assertEquals(Long.valueOf(801), lists[9].get(1));

        // Dropping the last 4 bytes cuts the final long, 801, in half; parse must report
        // IMA_RESULT_READEXCEPTION rather than throw.
        byte[] cut = new byte[bytes.length - 4];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        assertEquals(ImaResult.IMA_RESULT_READEXCEPTION, parse(cut, new Vector[] {new Vector(), new Vector(), new Vector(),
                new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), new Vector()}).code);
    }

    private static ImaResult parse(byte[] bytes, Vector[] l) {
        // The reply is parsed from the message alone, so the service is built with null.
        ImaMessage m = new ImaMessage(ImaMessage.KIND_REPLY, (short) 58, (short) 17, 1, 0, 0, bytes);
        return new FeeManagementService(null).parseGetFeeProfileReply(m, new LongHolder(), new LongHolder(), new LongHolder(),
                new LongHolder(), new LongHolder(), new IntHolder(), new IntHolder(), new IntHolder(), new StringHolder(),
                new StringHolder(), new StringHolder(), l[0], l[1], l[2], l[3], l[4], l[5], l[6], l[7], l[8], l[9]);
    }
}
