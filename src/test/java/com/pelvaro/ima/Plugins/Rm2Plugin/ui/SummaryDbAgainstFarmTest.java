/*
 * Exercises the Summary Database configuration view and its document against a FarmServer that is
 * started from stubs/farm/farm.properties before each test and stopped after it, with the shared
 * ImaConnection opened to it. Swing components are touched only inside onEdt, which runs a
 * Callable on the Swing thread and returns its result. waitFor evaluates a condition the same way
 * every 50 ms for about five seconds. The first tests open the view through ResourceManagerNodes
 * into a private tab pane and check what the farm holds before and after user actions. The later
 * ones load SummaryDbConfigDocument directly to check how it counts replies and derives its DCS
 * state, and how DurationField converts durations.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.ui;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.ResourceManagerNodes;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ServerCache;
import com.pelvaro.ima.Plugins.Rm2Plugin.services.DcsService;
import farm.FarmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Window;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.*;

/** The Summary Database screen against the farm stand-in: its four jobs, then the rules they rest on. */
public class SummaryDbAgainstFarmTest {
    /**
     * Ticks in one day, as DurationField counts them; purge durations on the farm are kept in
     * these ticks.
     */
    private static final long DAY = DurationField.TICKS_PER_DAY;
    private FarmServer farm;
    private ResourceManagerNodes nodes;
    private final JTabbedPane tabs = new JTabbedPane();

    @Before
    public void startFarm() throws Exception {
        // The return of start is used as the port the shared connection opens.
        farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
        assertTrue(ImaConnection.open("127.0.0.1:" + farm.start(0)).isConnected());
        // The cache is reloaded once this test's connection is open and shut down in stopFarm, so
        // every test starts from its own farm's data.
        ServerCache.reload();
        // Fresh nodes for each test, so no view or tab carries over.
        nodes = new ResourceManagerNodes();
    }

    @After
    public void stopFarm() throws Exception {
        // A tab a test left open is hidden on the Swing thread before the cache shuts down and the
        // connection closes.
        onEdt(() -> {
            if (tabs.getTabCount() > 0)
                nodes.hideTabs(nodes.summaryDatabase);
            return null;
        });
        ServerCache.shutdown();
        ImaConnection.getInstance().close();
        farm.stop();
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        // A one-element array carries the result out of the lambda, which may capture only
        // effectively final locals.
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                // Checked exceptions cannot leave Runnable.run, so they are wrapped; invokeAndWait
                // then throws InvocationTargetException, and failed assertions inside call reach
                // the test the same way.
                throw new IllegalStateException(e);
            }
        });
        return (T) result[0];
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Evaluated once more after the loop, so the assertion message names what was awaited.
        for (int i = 0; i < 100 && !onEdt(condition); i++)
            Thread.sleep(50);
        assertTrue(what, onEdt(condition));
    }

    /** Selects the node (as the admin tree does) and waits until the view shows the loaded settings. */
    private SummaryDbConfigView open() throws Exception {
        SummaryDbConfigView view = onEdt(() -> {
            // Tabs are cleared first, so the view shown is the component at index 0.
            tabs.removeAll();
            nodes.showTabs(nodes.summaryDatabase, tabs);
            return (SummaryDbConfigView) tabs.getComponentAt(0);
        });
        // The farm's data has the master switch on, so the running status marks the settings as
        // loaded.
        waitForStatus(view, "SDB_STATUS_RUNNING");
        return view;
    }

    private static void waitForStatus(SummaryDbConfigView view, String key) throws Exception {
        waitFor("status " + key, () -> view.status.getText().equals(Messages.getString(key)));
    }

    private void close() throws Exception {
        onEdt(() -> {
            nodes.hideTabs(nodes.summaryDatabase);
            tabs.removeAll();
            return null;
        });
    }

    private static long time(int hour, int minute) {
        // E.g. time(2, 30) is 150 minutes of TICKS_PER_MINUTE each.
        return (hour * 60L + minute) * SchedulePanel.TICKS_PER_MINUTE;
    }

    /**
     * Null when the farm has no such key.
     */
    private String held(String key) { return farm.get(key, null); }

    @Test
    public void selectingTheNodeShowsWhatTheFarmHolds() throws Exception {
        SummaryDbConfigView view = open();
        onEdt(() -> {
            assertTrue(view.masterSwitch.isSelected());
            assertEquals(4098, view.schedule.getHostId());
            assertTrue(view.schedule.dependentControl.isEnabled());
            assertEquals(time(2, 30), view.schedule.getUploadTime());
            // Purge field i is schedule i + 1 on the farm: field 2 is unlimited, and schedule 3 is
            // not found, while field 3 shows 52 weeks.
            DurationField[] purge = view.purge.fields;
            assertEquals("2 weeks", purge[0].getText());
            assertEquals("10 days", purge[1].getText());
            assertTrue(purge[2].isInfinite());
            assertTrue(view.document.getPurgeSchedule(3).notFound);
            assertEquals("52 weeks", purge[3].getText());
            assertEquals("rmsummary", view.userName.getText());
            assertEquals("s3cret", new String(view.password.getPassword()));
            assertTrue(view.alerts[0].isSelected());
            assertFalse(view.alerts[1].isSelected());
            assertTrue(view.alerts[2].isSelected());
            assertTrue(view.processLimit.isSelected());
            assertTrue(view.collectionRestricted.isVisible());
            assertFalse(view.collectionRestricted.isSelected());
            assertEquals(Messages.getString("SDB_SUSPEND"), view.suspend.getText());
            return null;
        });
    }

    @Test
    public void applyStoresTheChangesAndReopeningShowsThem() throws Exception {
        SummaryDbConfigView view = open();
        onEdt(() -> {
            // Host 4099 must be reported unsuitable as CHARLIE, then 4097 suitable as ALPHA; the
            // check completes later, hence waitFor.
            view.schedule.intervalSelector.setSelectedItem(Integer.valueOf(4099));
            return null;
        });
        waitFor("CHARLIE is unsuitable", () -> view.schedule.suitability.getText().equals(
                Messages.formatString("SDB_DCS_UNSUITABLE", new String[] {"CHARLIE"})));
        onEdt(() -> {
            view.schedule.intervalSelector.setSelectedItem(Integer.valueOf(4097));
            return null;
        });
        waitFor("ALPHA is suitable", () -> view.schedule.suitability.getText().equals(
                Messages.formatString("SDB_DCS_SUITABLE", new String[] {"ALPHA"})));
        onEdt(() -> {
            view.masterSwitch.setSelected(false);
            // Calendar is cleared and set to 04:15 on the epoch date, so the farm stores the
            // upload time as time(4, 15).
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(1970, 0, 1, 4, 15);
            view.schedule.dependentControl.setValue(c.getTime());
            // setValue(value, unit): unit 3 is days, 4 weeks and 7 unlimited, as in the duration
            // test. So field 0 stores 3 * DAY in purge.1, field 1 stores 14 * DAY in purge.2, and
            // field 3 deletes purge.4.
            view.purge.fields[0].durationInput.setValue(3, 3);
            view.purge.fields[1].durationInput.setValue(2, 4);
            view.purge.fields[3].durationInput.setValue(0, 7);
            view.userName.setText("reporter");
            view.password.setText("n3w");
            view.alerts[1].setSelected(true);
            view.collectionRestricted.setSelected(true);
            view.apply.doClick();
            return null;
        });
        // With the master switch off, the status after apply is off.
        waitForStatus(view, "SDB_STATUS_OFF");
        assertEquals("false", held("sdb.masterSwitch"));
        assertEquals("1", held("dcs.server"));
        assertEquals(String.valueOf(time(4, 15)), held("sdb.uploadTime"));
        assertEquals(String.valueOf(3 * DAY), held("sdb.purge.1.expiration"));
        assertEquals(String.valueOf(DAY), held("sdb.purge.1.frequency"));
        assertEquals(String.valueOf(14 * DAY), held("sdb.purge.2.expiration"));
        assertNull("unlimited deletes the schedule", held("sdb.purge.4.expiration"));
        assertEquals("reporter", held("sdb.userName"));
        assertEquals("n3w", held("sdb.password"));
        assertEquals("true", held("sdb.alert.secondary"));
        assertEquals("true", held("sdb.collectionRestricted"));

        close();
        // The switch is turned back on at the farm so that open's wait for the running status can
        // succeed.
        farm.set("sdb.masterSwitch", "true");
        SummaryDbConfigView again = open();
        onEdt(() -> {
            assertEquals(4097, again.schedule.getHostId());
            assertEquals(time(4, 15), again.schedule.getUploadTime());
            assertEquals("3 days", again.purge.fields[0].getText());
            assertEquals("2 weeks", again.purge.fields[1].getText());
            assertTrue(again.purge.fields[3].isInfinite());
            assertTrue(again.document.getPurgeSchedule(4).notFound);
            assertEquals("reporter", again.userName.getText());
            assertTrue(again.collectionRestricted.isSelected());
            return null;
        });
    }

    @Test
    public void forceUploadAndSuspendReachTheFarmAndTheStatusFollowsItsEvent() throws Exception {
        SummaryDbConfigView view = open();
        onEdt(() -> {
            // Suspend toggles: the button then reads Resume, and a second click resumes.
            view.suspend.doClick();
            return null;
        });
        waitForStatus(view, "SDB_STATUS_SUSPENDED");
        assertEquals("true", held("sdb.suspended"));
        assertEquals(Messages.getString("SDB_RESUME"), onEdt(() -> view.suspend.getText()));

        onEdt(() -> {
            view.suspend.doClick();
            return null;
        });
        // Waits for the farm to clear the flag before checking the status, which follows the
        // farm's event.
        waitFor("resumed", () -> "false".equals(held("sdb.suspended")));
        waitForStatus(view, "SDB_STATUS_RUNNING");
        assertEquals(Messages.getString("SDB_SUSPEND"), onEdt(() -> view.suspend.getText()));

        onEdt(() -> {
            view.forceUpload.doClick();
            return null;
        });
        waitFor("uploaded", () -> "1".equals(held("sdb.uploads")));
    }

    @Test
    public void aSuspensionByAnotherConsoleShowsAsSuspendedWithResume() throws Exception {
        SummaryDbConfigView view = open();
        // A second connection suspends the service, so this view can learn of it only from the
        // farm's event.
        ImaConnection other = new ImaConnection(ImaConnection.getInstance().getAddress());
        assertTrue(other.connect());
        new DcsService(other).setSleep(null, true);
        waitForStatus(view, "SDB_STATUS_SUSPENDED");
        assertEquals(Messages.getString("SDB_RESUME"), onEdt(() -> view.suspend.getText()));
        other.close();
    }

    @Test
    public void aSetTheFarmRefusesShowsTheErrorOnce() throws Exception {
        SummaryDbConfigView view = open();
        // With the farm's log unwritable the settings are refused, and userName keeps its old
        // value on the farm.
        farm.set("sdb.logWritable", "false");
        onEdt(() -> {
            view.userName.setText("refused");
            view.apply.doClick();
            return null;
        });
        // dialogsShown watches for about three seconds and counts every dialog shown meanwhile.
        assertEquals("one error for the refused master switch, upload time and alerts", 1, dialogsShown().size());
        assertEquals("rmsummary", held("sdb.userName"));
        waitForStatus(view, "SDB_STATUS_RUNNING");
    }

    /** The messages of the dialogs shown within three seconds, each closed. */
    private static Vector<String> dialogsShown() throws Exception {
        // An identity map counts each dialog once across the 60 polls of 50 ms, although a dialog
        // stays visible until its posted dispose runs.
        Map<Window, Boolean> shown = new IdentityHashMap<>();
        Vector<String> messages = new Vector<>();
        for (int i = 0; i < 60; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible() && shown.put(w, Boolean.TRUE) == null) {
                    // The dialog's content pane must start with a JOptionPane; any other dialog
                    // makes the cast throw.
                    messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                    SwingUtilities.invokeLater(w::dispose);
                }
            }
            Thread.sleep(50);
        }
        return messages;
    }

    @Test
    public void aSettingTheFarmRefusesOrThatIsNotSentIsToldOnce() throws Exception {
        SummaryDbConfigView view = open();
        // The handler registered here answers matching requests with an access-denied status, so
        // apply's sets are refused.
        farm.register((short) 0x42, 23, (f, r) -> f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_ACCESS_DENIED)));
        // Apply shows a modal error dialog, so the click is posted rather than waited for.
        SwingUtilities.invokeLater(view.apply::doClick);
        Vector<String> refused = dialogsShown();
        assertEquals(1, refused.size());
        assertTrue(refused.get(0).startsWith(Messages.getString("SDB_SAVE_FAILED")));

        // With the connection closed, nothing is sent, and the single message must start with
        // SDB_REQUEST_FAILED.
        ImaConnection.getInstance().close();
        SwingUtilities.invokeLater(view.apply::doClick);
        Vector<String> lost = dialogsShown();
        assertEquals(1, lost.size());
        assertTrue(lost.get(0).startsWith(Messages.getString("SDB_REQUEST_FAILED")));
    }

    /** A document as the view makes one, loaded, with its updates recorded as (data ready, requests pending). */
    private SummaryDbConfigDocument load(Vector<String> updates) throws Exception {
        SummaryDbConfigDocument doc = onEdt(() -> {
            SummaryDbConfigDocument d = new SummaryDbConfigDocument(new FrameworkContext(Messages.getConnection()));
            d.addView(new DocumentView() {
                // Each update records "ready/pending", e.g. "true/0" once the data is in with no
                // request outstanding.
                public void updateView(BaseDocument document) { updates.add(d.isDataReady() + "/" + d.getPendingRequestCount()); }
            });
            // Loading starts on the Swing thread, and the replies are then awaited from the test
            // thread.
            d.load();
            return d;
        });
        waitFor("loaded", () -> doc.getPendingRequestCount() == 0);
        return doc;
    }

    @Test
    public void theViewsHearOfTheDataOnlyWhenEveryCountedReplyIsIn() throws Exception {
        Vector<String> updates = new Vector<>();
        SummaryDbConfigDocument doc = load(updates);
        assertEquals("the status reply is not counted and updates nothing before", "[true/0]", updates.toString());
        onEdt(() -> {
            doc.close(false);
            return null;
        });

        // without the extended features neither alert nor last update status is awaited
        farm.set("farm.edition", "Standard");
        // The connection is reopened after the edition changes, and the document is then loaded on
        // the new one.
        ImaConnection.getInstance().close();
        assertTrue(ImaConnection.open(ImaConnection.getInstance().getAddress()).isConnected());
        updates.clear();
        SummaryDbConfigDocument standard = load(updates);
        assertEquals("[true/0]", updates.toString());
        assertFalse("alerts not read", standard.alertStatusMain);
        onEdt(() -> {
            standard.close(false);
            return null;
        });

        // a failed reply still counts: the views hear once, without the data
        farm.register((short) 0x41, 1345, (f, r) -> f.reply(r, 0, FarmServer.status(0, ImaResult.IMA_RESULT_ACCESS_DENIED)));
        updates.clear();
        SummaryDbConfigDocument failed = load(updates);
        // The failed reply is counted: one update, with the data not ready and nothing pending.
        assertEquals("[false/0]", updates.toString());
        assertFalse(failed.isDataReady());
        onEdt(() -> {
            failed.close(false);
            return null;
        });
    }

    @Test
    public void theDcsStateFollowsTheSwitchTheHostAndItsSchema() throws Exception {
        SummaryDbConfigDocument doc = load(new Vector<>());
        int[][] cases = { // switch on?, host id, state
                {0, 4098, 1}, {1, 0, 1}, {1, 4098, 2}, {1, 4099, 3}};
        for (int[] c : cases) {
            // Fields are set directly and updateDcsState recomputes: the switch off or host 0
            // gives state 1, host 4098 gives 2 and host 4099 gives 3.
            doc.masterSwitchOn = c[0] == 1;
            doc.dcsHostId = c[1];
            doc.updateDcsState();
            assertEquals("switch " + c[0] + ", host " + c[1], c[2], doc.dcsState);
        }
        // After this event the switch is still on, yet the DCS no longer counts as running.
        doc.dcsStatusChanged(2, 4);
        assertTrue(doc.masterSwitchOn);
        assertFalse(doc.isDcsRunning());
        onEdt(() -> {
            doc.close(false);
            return null;
        });
    }

    @Test
    public void aDurationShowsInWeeksDaysOrUnlimitedAndComesBackInTicks() throws Exception {
        onEdt(() -> {
            // A field with no parent, created on the Swing thread like every field in these tests.
            DurationField field = new DurationField(null, "SdbPurgeFeature1");
            // Unit 7 is unlimited, 4 weeks and 3 days: 14 days show as 2 weeks and 10 days as 10
            // days, while a day and a half or half a day both show as 1 day and read back as
            // exactly DAY.
            long[][] cases = { // duration, unit shown, value shown, duration read back
                    {0, 7, 0, 0}, {14 * DAY, 4, 2, 14 * DAY}, {10 * DAY, 3, 10, 10 * DAY},
                    {DAY + DAY / 2, 3, 1, DAY}, {DAY / 2, 3, 1, DAY}};
            for (long[] c : cases) {
                field.setDuration(c[0]);
                assertEquals("unit of " + c[0], c[1], field.durationInput.getUnit());
                if (c[1] != 7)
                    assertEquals("value of " + c[0], c[2], field.durationInput.getValue());
                assertEquals(c[1] == 7, field.isInfinite());
                assertEquals("read back " + c[0], c[3], field.getDuration());
            }
            return null;
        });
    }
}
