/*
 * Drives the console's billing report screens through Swing against a FarmServer loaded from a
 * properties file. It covers both the cost-centre panel and the NT-domain window. Before each
 * test, console() opens the console on the "Reports" tab, waits for the panels and sets both date
 * ranges on the event thread. close() resets the shared state that tests change: LicenseUtil's
 * cached versions and the reseller system property. Tests act on components inside edt(...) and
 * poll with waitFor. Actions that raise a modal question are posted with invokeLater so the caller
 * is not blocked, and the question is then handled by answer(...), whose result is checked against
 * the expected message. Outcomes are read from the farm's stored properties and from the showing
 * MarkReportDialog windows.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import com.pelvaro.ima.Ext.Framework.DataTypes.BillingRecord;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre.CostCentreTest;
import com.pelvaro.ima.Plugins.Rm2Plugin.settings.Features;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;
import farm.FarmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Window;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;

import static com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre.CostCentreTest.*;
import static org.junit.Assert.*;

/** Resource Manager > Billing > Reports in the console, against the farm stand-in. */
public class ReportsTest {
    FarmServer farm;
    /**
     * The cost-centre report panel, taken from the console tabs once setup has seen exactly one of
     * them.
     */
    ReportListPanel byCostCentre;
    /**
     * The domain report window, taken as the first BillingReportWindow among the tabs.
     */
    BillingReportWindow byDomain;

    @Before
    public void console() throws Exception {
        farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
        CostCentreTest.console(farm, "Reports");
        // Waits for exactly one ReportListPanel so the get(0) lookups below never run against a
        // tab set that is still being built.
        waitFor(new Check() { public boolean ok() {
            return find(ClientApp.getInstance().getTabs(), ReportListPanel.class).size() == 1;
        } });
        byCostCentre = find(ClientApp.getInstance().getTabs(), ReportListPanel.class).get(0);
        byDomain = find(ClientApp.getInstance().getTabs(), BillingReportWindow.class).get(0);
        // Spinner values are changed on the event thread, and both screens get the same period so
        // the counts expected by the tests apply to either.
        edt(new Callable<Object>() { public Object call() throws Exception {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            for (JSpinner s : new JSpinner[] {byCostCentre.from, byDomain.from})
                s.setValue(f.parse("2026-12-01"));
            for (JSpinner s : new JSpinner[] {byCostCentre.to, byDomain.to})
                s.setValue(f.parse("2026-12-31"));
            return null;
        } });
    }

    @After
    public void close() throws Exception {
        // LicenseUtil keeps its versions in a static table that outlives a test, so a version read
        // by one test would otherwise leak into the next.
        versions().clear();
        // The reseller flag is a JVM-wide system property set by one test, so it is cleared here.
        System.clearProperty(Features.RESELLER_MODE);
        CostCentreTest.close(farm);
    }

    /**
     * Reads LicenseUtil's private static installedVersions table by reflection, passing null
     * because the field is static. The returned object is the cache itself, so clearing it forces
     * the versions to be read again.
     */
    static Hashtable versions() throws Exception {
        Field f = LicenseUtil.class.getDeclaredField("installedVersions");
        f.setAccessible(true);
        return (Hashtable) f.get(null);
    }

    /** Chooses the cost centres (by index in the available list) and presses OK. */
    void generate(final int... indices) throws Exception {
        // Waits until the farm's two cost centres are listed, so the indices passed in refer to
        // loaded entries.
        waitFor(new Check() { public boolean ok() { return ReportListPanel.getAvailableList(byCostCentre).getModel().getSize() == 2; } });
        edt(new Callable<Object>() { public Object call() {
            // OK must stay disabled until at least one cost centre has been moved across with "Add
            // >".
            assertFalse(button(byCostCentre, "OK").isEnabled());
            ReportListPanel.getAvailableList(byCostCentre).setSelectedIndices(indices);
            button(byCostCentre, "Add >").doClick();
            button(byCostCentre, "OK").doClick();
            return null;
        } });
    }

    /** The reports shown in the open mark dialogs, by dialog. */
    String marks() throws Exception {
        // Each showing MarkReportDialog contributes the first entry of its report list, while
        // hidden or disposed dialogs are skipped. Example: two open dialogs give "[Research, 2,
        // 135, 1352, Summary Database Users, 0, 0, 0]".
        return edt(new Callable<String>() { public String call() {
            Vector<String> v = new Vector<String>();
            for (Window w : Window.getWindows())
                if (w instanceof MarkReportDialog && w.isShowing()) {
                    JList l = MarkReportDialog.getReportList((MarkReportDialog) w);
                    v.add(String.valueOf(l.getModel().getElementAt(0)));
                }
            // Window order is not fixed, so sorting makes the string stable enough to compare.
            java.util.Collections.sort(v);
            return v.toString();
        } });
    }

    void waitMarks(String expected) throws Exception {
        // Polls up to 200 times at 25 ms, about five seconds, then asserts once more so a failure
        // reports the last value seen.
        for (int i = 0; i < 200 && !marks().equals(expected); i++)
            Thread.sleep(25);
        assertEquals(expected, marks());
    }

    @Test
    public void reportByCostCentreOpensOneMarkDialogEachAndMarkIsStored() throws Exception {
        generate(0, 1);
        // One dialog opens per chosen cost centre: Research with its figures and the second cost
        // centre with zeros.
        waitMarks("[Research, 2, 135, 1352, Summary Database Users, 0, 0, 0]");
        // The farm records which kind of report request it last received. The plain cost-centre
        // request gives "12".
        assertEquals("12", farm.get("billing.lastReport", ""));
        // Picks the Research dialog by the prefix of its first row, since the window list has no
        // fixed order.
        final MarkReportDialog research = edt(new Callable<MarkReportDialog>() { public MarkReportDialog call() {
            for (Window w : Window.getWindows())
                if (w instanceof MarkReportDialog && w.isShowing() && MarkReportDialog.getReportList((MarkReportDialog) w)
                        .getModel().getElementAt(0).toString().startsWith("Research"))
                    return (MarkReportDialog) w;
            return null;
        } });
        edt(new Callable<Object>() { public Object call() {
            // The click is posted because it raises a modal confirmation, which answer then
            // handles.
            java.awt.EventQueue.invokeLater(new Runnable() { public void run() { MarkReportDialog.getMarkButton(research).doClick(); } });
            return null;
        } });
        assertEquals("Mark the selected reports as billed?", answer(null));
        // A farm property whose name contains "mark.R" shows that the mark reached the server.
        waitFor(new Check() { public boolean ok() { return farm.data.stringPropertyNames().toString().contains("mark.R"); } });
        // After marking, the dialog's mark button stays disabled.
        assertFalse(edt(new Callable<Boolean>() { public Boolean call() { return MarkReportDialog.getMarkButton(research).isEnabled(); } }));
    }

    @Test
    public void feesNotSetAsksYesResendsNoStops() throws Exception {
        farm.set("billing.feesSet", "false");
        generate(0);
        // Setting billing.feesSet to false makes the report stop on this question. Answering it
        // lets the run go on, as the next line shows.
        assertEquals("No fees are set for some of the usage. Continue with the report?", answer(null));
        waitMarks("[Research, 2, 135, 1352]");
        // Disposes the first run's dialogs so the final marks() check sees only the second run.
        for (Window w : Window.getWindows())
            if (w instanceof MarkReportDialog)
                w.dispose();
        edt(new Callable<Object>() { public Object call() {
            java.awt.EventQueue.invokeLater(new Runnable() { public void run() { button(byCostCentre, "OK").doClick(); } });
            return null;
        } });
        final JDialog question = dialog(JDialog.class);
        // Answering No to the same question must stop the run without any dialog.
        edt(new Callable<Object>() { public Object call() { button(question, "No").doClick(); return null; } });
        // OK being enabled again shows that the panel left its busy state.
        waitFor(new Check() { public boolean ok() { return button(byCostCentre, "OK").isEnabled(); } });
        assertEquals("[]", marks());
    }

    @Test
    public void cancelDuringARunDropsItAndLeavesTheBusyState() throws Exception {
        // Delays the farm's reply long enough for Cancel to be pressed while the run is in
        // progress.
        farm.set("billing.reportDelay", "3000");
        generate(0);
        waitFor(new Check() { public boolean ok() { return button(byCostCentre, "Cancel").isEnabled(); } });
        edt(new Callable<Object>() { public Object call() { button(byCostCentre, "Cancel").doClick(); return null; } });
        waitFor(new Check() { public boolean ok() {
            return button(byCostCentre, "OK").isEnabled() && !button(byCostCentre, "Cancel").isEnabled();
        } });
        // The farm must have recorded the cancel request.
        assertFalse(farm.get("billing.cancelled", "").isEmpty());
        // Gives a late result time to arrive, so the empty check proves the result was dropped.
        Thread.sleep(300);
        assertEquals("[]", marks());
    }

    /** Selects the NT domain FARM and presses Generate; waits for rows. */
    JTable domainReport() throws Exception {
        // The first JList in the window holds the report criteria, with the domain FARM listed
        // first.
        final JList criteria = find(byDomain, JList.class).get(0);
        waitFor(new Check() { public boolean ok() { return criteria.getModel().getSize() > 0; } });
        edt(new Callable<Object>() { public Object call() {
            assertEquals("FARM", criteria.getModel().getElementAt(0));
            criteria.setSelectedIndex(0);
            button(byDomain, "Generate").doClick();
            return null;
        } });
        final JTable table = find(byDomain, JTable.class).get(0);
        // Three rows is the count the farm returns for FARM.
        waitFor(new Check() { public boolean ok() { return table.getRowCount() == 3; } });
        return table;
    }

    @Test
    public void reportByNtDomainShowsRowsOpensTheDetailAndSavesTheCriteriaAsACostCentre() throws Exception {
        final JTable table = domainReport();
        // The domain request is recorded as "28", which differs from the cost-centre request.
        assertEquals("28", farm.get("billing.lastReport", ""));
        assertEquals("FARM\\ann", table.getValueAt(0, 0));
        assertEquals("901", table.getValueAt(0, 6));
        edt(new Callable<Object>() { public Object call() {
            table.setRowSelectionInterval(0, 0);
            button(byDomain, "Open...").doClick();
            return null;
        } });
        String detail = find(dialog(BillingDetailDialog.class), JTextArea.class).get(0).getText();
        assertTrue(detail, detail.contains("Notepad") && detail.contains("Standard"));
        edt(new Callable<Object>() { public Object call() {
            // Posted because saving asks for a cost-centre name, which answer supplies.
            java.awt.EventQueue.invokeLater(new Runnable() { public void run() { button(byDomain, "Save as Cost Centre...").doClick(); } });
            return null;
        } });
        answer("Farm users");
        // The saved criteria are stored as a member value in the form "domain\tFARM".
        waitFor(new Check() { public boolean ok() { return farm.data.containsValue("domain\tFARM"); } });
        // The new cost centre takes the next free index after the two loaded ones.
        assertEquals("Farm users", farm.get("costcentre.3.name", ""));
    }

    @Test
    public void criteriaSavedAsACostCentreBecomeItsMembersAndTheReportCountsThem() throws Exception {
        final JList criteria = find(byDomain, JList.class).get(0);
        // More than six entries are needed so that index 6 exists.
        waitFor(new Check() { public boolean ok() { return criteria.getModel().getSize() > 6; } });
        edt(new Callable<Object>() { public Object call() {
            criteria.setSelectedIndices(new int[] {2, 6});  // FARM\bob, ALPHA
            java.awt.EventQueue.invokeLater(new Runnable() { public void run() { button(byDomain, "Save as Cost Centre...").doClick(); } });
            return null;
        } });
        answer("Bob and Alpha");
        waitFor(new Check() { public boolean ok() { return farm.data.containsValue("Bob and Alpha"); } });
        // Reloads the panel so the new cost centre appears as the third available entry.
        byCostCentre.load();
        waitFor(new Check() { public boolean ok() { return ReportListPanel.getAvailableList(byCostCentre).getModel().getSize() == 3; } });
        edt(new Callable<Object>() { public Object call() {
            ReportListPanel.getAvailableList(byCostCentre).setSelectedIndex(2);
            button(byCostCentre, "Add >").doClick();
            button(byCostCentre, "OK").doClick();
            return null;
        } });
        // The report counts the saved members, giving one dialog with the figures for the new cost
        // centre.
        waitMarks("[Bob and Alpha, 3, 165, 0]");
    }

    @Test
    public void aChosenCostCentreIsNotAvailableAgainAfterAReload() throws Exception {
        final javax.swing.ListModel available = ReportListPanel.getAvailableList(byCostCentre).getModel();
        waitFor(new Check() { public boolean ok() { return available.getSize() == 2; } });
        // Adds a third cost centre on the farm after Research has been loaded.
        farm.set("costcentre.3.name", "Sales");
        edt(new Callable<Object>() { public Object call() {
            ReportListPanel.getAvailableList(byCostCentre).setSelectedIndex(0);
            button(byCostCentre, "Add >").doClick();
            // The reload happens after Research was moved to the chosen side, in the same
            // event-thread task.
            byCostCentre.load();
            return null;
        } });
        waitFor(new Check() { public boolean ok() { return available.toString().contains("Sales"); } });
        // A reload must not offer Research again while it is chosen, even though it is still on
        // the farm.
        assertFalse(available.toString(), available.toString().contains("Research"));
    }

    @Test
    public void asynchronousRunIsAcknowledgedThenCompletedByThePushedResult() throws Exception {
        // Version 2 of component 58, with the cache cleared, changes the request that is sent.
        farm.set("component.58.version", "2");
        versions().clear();
        domainReport();
        // The farm records "32" instead of the "28" from the version-less run.
        assertEquals("32", farm.get("billing.lastReport", ""));
    }

    @Test
    public void billingErrorsMapToTheirDialogsAndOnlyAcceptedFeesResend() throws Exception {
        final BillByCostCentreDocument doc = byCostCentre.getDocument();
        // Each case is "first,code". A first part of "0" passes the bare code, and any other value
        // builds the result with makeCode.
        String[][] cases = {{"58,13", "The summary database could not be reached."},
                {"58,19", "No fees are set for some of the usage. Continue with the report?"},
                {"58,20", "The fees were set for another locale. Continue with the report?"},
                {"0,6", "The report took too long and was cancelled."}, {"0,99", "The report could not be generated."}};
        for (final String[] c : cases) {
            final String[] code = c[0].split(",");
            // A one-element array lets the posted runnable hand its result back to the test
            // thread.
            final boolean[] resend = new boolean[1];
            edt(new Callable<Object>() { public Object call() {
                // handleBillingError shows a modal dialog, so it is posted rather than called
                // inside edt.
                java.awt.EventQueue.invokeLater(new Runnable() { public void run() {
                    int n = Integer.parseInt(code[1]);
                    resend[0] = doc.handleBillingError(new ImaResult(code[0].equals("0") ? n
                            : ImaResult.makeCode(-2147483648, Integer.parseInt(code[0]), n)));
                } });
                return null;
            } });
            assertTrue(answer(null).startsWith(c[1]));
            // Lets the runnable store its result after the dialog closes.
            Thread.sleep(50);
            // The method must return true only for the two questions, which end in "?". The
            // messages that only report an error must return false.
            assertEquals(c[0], c[1].endsWith("?"), resend[0]);
        }
        // These two results are expected to give false when called directly, with no question to
        // answer.
        assertFalse(doc.handleBillingError(new ImaResult(ImaResult.makeCode(-2147483648, 58, 3))));
        assertFalse(doc.handleBillingError(new ImaResult(0)));
    }

    @Test
    public void calendarToFieldsGivesSixShortsAndARecordListMustMatchItsIds() throws Exception {
        final BillByCostCentreDocument doc = byCostCentre.getDocument();
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes the milliseconds and every field not set below.
        c.clear();
        c.set(2026, Calendar.MARCH, 7, 14, 5, 9);
        // Calendar months are zero-based, so March appears as 2.
        assertEquals("[2026, 2, 7, 14, 5, 9]", doc.calendarToFields(c).toString());
        assertEquals("[0, 0, 0, 0, 0, 0]", doc.calendarToFields(null).toString());
        final Vector records = new Vector();
        // One record is passed with an empty id vector, so the record list and its ids don't match
        // and the generic error is shown instead of a mark dialog.
        records.add(new BillingRecord(1, new Vector()));
        edt(new Callable<Object>() { public Object call() {
            java.awt.EventQueue.invokeLater(new Runnable() { public void run() {
                doc.showCostCentreResults(records, new Vector(), 0, 0, "t", 0);
            } });
            return null;
        } });
        assertTrue(answer(null).startsWith("The report could not be generated."));
        assertEquals("[]", marks());
    }

    @Test
    public void reportRequestFollowsResellerModeAndTheFarmsVersions() throws Exception {
        // Set JVM-wide here and cleared in close().
        System.setProperty(Features.RESELLER_MODE, "true");
        generate(0);
        waitMarks("[Research, 2, 135, 1352]");
        // Reseller mode changes the recorded request from "12" to "29".
        assertEquals("29", farm.get("billing.lastReport", ""));
        for (Window w : Window.getWindows())
            if (w instanceof MarkReportDialog)
                w.dispose();
        // Raising the farm's component version and clearing the cached versions changes the
        // request again, to "33", while the shown report stays the same.
        farm.set("component.58.version", "2");
        versions().clear();
        edt(new Callable<Object>() { public Object call() { button(byCostCentre, "OK").doClick(); return null; } });
        waitMarks("[Research, 2, 135, 1352]");
        assertEquals("33", farm.get("billing.lastReport", ""));
    }
}
