/*
 * Runs ServerCache, ApplicationCache, host lookups, licence answers, FMS fail-over and the two
 * cache debug panels against a FarmServer that is started anew for each test from
 * stubs/farm/farm.properties. startFarm opens the shared ImaConnection on the port the farm
 * picked. stopFarm empties both caches, closes the connection and stops the farm, so no cache
 * contents or connection reach the next test. Results that come back on other threads are posted
 * into the heard queue and read with timeouts. waitFor polls conditions that have no callback, and
 * answerNextInput answers the input dialogs the panels open.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.fms.FmsManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseInfo;
import com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ApplicationCacheListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.LicenseListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmMasterMonitorSal;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;
import farm.CacheServices;
import farm.FarmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileInputStream;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.Assert.*;

/** The plug-in's caches, FMS and licence answers against the farm stand-in: the jobs, then their rules. */
public class CachesAgainstFarmTest {
    private FarmServer farm;
    /**
     * Holds up to 50 messages from listeners and callbacks; add throws once it is full, which
     * fails the test that overflowed it.
     */
    private final BlockingQueue<String> heard = new ArrayBlockingQueue<String>(50);

    @Before
    public void startFarm() throws Exception {
        farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
        // start(0) lets the farm pick a free port and returns it; the assert fails the test at
        // once if no connection was made.
        assertTrue(ImaConnection.open("127.0.0.1:" + farm.start(0)).isConnected());
    }

    @After
    public void stopFarm() throws Exception {
        // The caches are emptied before the connection closes, so the next test's reload starts
        // from nothing.
        ApplicationCache.clearAll();
        ServerCache.shutdown();
        ServerCache.invalidate();
        ImaConnection.getInstance().close();
        farm.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 100 polls at 50 ms apart, about 5 seconds; the final check repeats the condition
        // so the failure message names what was awaited.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(what, condition.getAsBoolean());
    }

    /** Reloads the application cache and waits for the primary FMS's list. */
    private void loadApplications() throws InterruptedException {
        ApplicationCache.reload();
        // The listener is registered after reload, and heard is cleared once the seeded count is
        // reached, so updates from the first load never count as a later change.
        ApplicationCache.registerListener(new ApplicationCacheListener() {
            public void applicationCacheUpdated() { heard.add("updated"); }
        });
        waitFor("application list", () -> ApplicationCache.size() == 3);
        heard.clear();
    }

    @Test
    public void serverCacheHoldsEverySeededServer() {
        ServerCache.reload();
        // The seed maps ids 4097, 4098 and 4099 to ALPHA, BRAVO and CHARLIE, and each id's address
        // is an ImaId of the same number.
        assertEquals("ALPHA", ServerCache.lookupName(4097));
        assertEquals(4098, ServerCache.lookupId("BRAVO"));
        assertEquals(new ImaId(4099), ServerCache.rmAddressMapOf(ServerCache.getInstance()).get(new Integer(4099)));
        assertEquals(3, ServerCache.serverNames().size());
        // A miss gives NOT_FOUND for a name but null for an id.
        assertEquals(ServerCache.NOT_FOUND, ServerCache.lookupId("NOSUCH"));
        assertNull(ServerCache.lookupName(1));
        // What the farm did not find is kept, and not asked again.
        assertTrue(ServerCache.invalidNameMapOf(ServerCache.getInstance()).containsKey("NOSUCH"));
        assertTrue(ServerCache.invalidIdMapOf(ServerCache.getInstance()).containsKey(new Integer(1)));
    }

    @Test
    public void hostLookupsCallBackWithIdHandleAndName() throws Exception {
        ServerCache cache = ServerCache.getInstance();
        ServerCache.reload();
        // The lower-case "bravo" still resolves to BRAVO, so name lookup ignores case; the
        // callback receives found, id, server handle and canonical name.
        new HostNameLookup(cache, "bravo", (found, id, server, name) -> heard.add(found + " " + id + " " + server + " " + name), false);
        assertEquals("true 4098 4098 BRAVO", heard.poll(5, TimeUnit.SECONDS));
        new HostIdLookup(cache, 4099, (found, id, server, name) -> heard.add(found + " " + id + " " + server + " " + name), false);
        assertEquals("true 4099 4099 CHARLIE", heard.poll(5, TimeUnit.SECONDS));
        // On a miss the callback still comes, with found false; an id miss gives a null name, as
        // the next lookup shows.
        new HostNameLookup(cache, "nosuch", (found, id, server, name) -> heard.add(found + " " + name), false);
        assertEquals("false nosuch", heard.poll(5, TimeUnit.SECONDS));
        new HostIdLookup(cache, 7, (found, id, server, name) -> heard.add(found + " " + id + " " + name), false);
        assertEquals("false 7 null", heard.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void applicationsAddedAndRemovedInTheFarmReachTheCache() throws Exception {
        loadApplications();
        assertEquals("Notepad", ApplicationCache.lookupName(new ImaId(1)));
        assertEquals(new ImaId(2), ApplicationCache.lookupApp("Calculator"));

        // addApplication returns the farm's new id. Each farm change waits for one "updated"
        // before the cache is read, so the checks do not race the refresh.
        int id = CacheServices.addApplication(farm, "Paint", 9, "");
        assertEquals("updated", heard.poll(5, TimeUnit.SECONDS));
        assertEquals("Paint", ApplicationCache.lookupName(new ImaId(id)));

        // After the rename the new name maps to the same id and the old name no longer resolves.
        CacheServices.renameApplication(farm, id, "Draw");
        assertEquals("updated", heard.poll(5, TimeUnit.SECONDS));
        assertEquals(new ImaId(id), ApplicationCache.lookupApp("Draw"));
        assertNull(ApplicationCache.lookupApp("Paint"));

        CacheServices.removeApplication(farm, 1);
        assertEquals("updated", heard.poll(5, TimeUnit.SECONDS));
        assertNull(ApplicationCache.lookupName(new ImaId(1)));
        // Three seeded, plus Paint, minus Notepad, gives 3 again.
        assertEquals(3, ApplicationCache.size());
    }

    @Test
    public void aSecondReloadStopsTheFirstRefresher() {
        ApplicationCache.reload();
        ApplicationCache.reload();
        // Counts the live CacheRefresher threads whose stopped flag is still false; after two
        // reloads only one may remain.
        int running = 0;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof CacheRefresher && !((CacheRefresher) t).stopped)
                running++;
        assertEquals(1, running);
    }

    @Test
    public void licencesAreNotGrantedAndFeaturesFollowTheSeed() {
        // With the seed, no server is licensed, by name or by index, and an unknown name is
        // treated the same way. getSupportLevel gives 1 for supported and 0 for not.
        assertTrue(LicenseUtil.isUnlicensed("ALPHA"));
        assertTrue(LicenseManager.isUnlicensed(1));
        assertTrue(LicenseUtil.isPreviewMode());
        assertFalse(LicenseInfo.isSingleServer(2));
        assertEquals(1, LicenseUtil.getSupportLevel(0, (short) 23, (short) 4));
        assertEquals(1, LicenseUtil.getSupportLevel(2, (short) 23, (short) 5));
        assertEquals(0, LicenseUtil.getSupportLevel(0, (short) 58, (short) 2));
        assertTrue(LicenseUtil.isUnlicensed("NOSUCH"));
    }

    @Test
    public void supportIsTheInstalledVersionComparedWithTheOneAskedAndIsKept() {
        // Server 3 has its own, older resource manager: equal is supported, newer is not.
        assertEquals(1, LicenseUtil.getSupportLevel(3, (short) 23, (short) 4));
        assertEquals(0, LicenseUtil.getSupportLevel(3, (short) 23, (short) 5));
        assertEquals(0, LicenseUtil.getSupportLevel(0, (short) 63, (short) 1));
        assertEquals(0, LicenseUtil.getSupportLevel(0, (short) 58, (short) 2));
        // Raises component 58's installed version in the farm after server 0 has already been
        // asked about it.
        farm.set("component.58.version", "7");
        // Asked before: kept; another target is asked anew; with no farm: not supported.
        assertEquals(0, LicenseUtil.getSupportLevel(0, (short) 58, (short) 2));
        assertEquals(1, LicenseUtil.getSupportLevel(1, (short) 58, (short) 2));
        // With the shared connection closed, a target not asked before cannot reach the farm.
        ImaConnection.getInstance().close();
        assertEquals(0, LicenseUtil.getSupportLevel(2, (short) 58, (short) 1));
    }

    @Test
    public void aServersReportedLicenceIsKeptAndToldOnceWhenItChanges() {
        LicenseListener listener = new LicenseListener() {
            public void farmLicensesChanged() { }
            // Only per-server changes are recorded; the farm-wide callback is left empty.
            public void serverLicenseChanged(int serverIndex, boolean licensed) { heard.add(serverIndex + " " + licensed); }
        };
        LicenseManager.addListener(listener);
        try {
            assertTrue(LicenseManager.isUnlicensed(3));
            LicenseManager.setLicensed(3, true);
            // A repeat of the same state must not notify again: the three calls yield "3 true" and
            // then "3 false".
            LicenseManager.setLicensed(3, true);
            assertFalse(LicenseManager.isUnlicensed(3));
            LicenseManager.setLicensed(3, false);
            assertEquals("[3 true, 3 false]", new Vector<String>(heard).toString());
        } finally {
            // The listener is added through a static call and is removed in finally, so it cannot
            // reach later tests.
            LicenseManager.removeListener(listener);
        }
    }

    @Test
    public void anFmsFailOverMovesTheApplicationRequestsToTheNewPrimary() throws Exception {
        loadApplications();
        assertEquals(1, FmsManager.getPrimaryFms());
        // Asks, over the shared connection, for FMS 1 to go inactive; there is no callback for the
        // change, so the new primary is polled for.
        new RmMasterMonitorSal(new FrameworkContext(ImaConnection.getInstance())).sendControlRequest(1, RmMasterMonitorSal.STATE_INACTIVE);
        waitFor("new primary FMS", () -> FmsManager.getPrimaryFms() == 2);
        // The cache asked the new primary again; an application added now reaches it too.
        assertEquals("updated", heard.poll(5, TimeUnit.SECONDS));
        CacheServices.addApplication(farm, "Paint", 9, "");
        waitFor("application from the new primary", () -> ApplicationCache.lookupApp("Paint") != null);
    }

    @Test
    public void theDebugPanelsListTheCachesAndTheirButtonsAct() throws Exception {
        ServerCache cache = ServerCache.getInstance();
        ServerCache.reload();
        ServerCachePanel servers = new ServerCachePanel(cache);
        // The panel listens to ServerCache so that the later Refresh repopulates its lists.
        ServerCache.addListener(servers);
        SwingUtilities.invokeAndWait(() -> servers.refreshLists());
        assertEquals(3, servers.rmServerList.getModel().getSize());

        SwingUtilities.invokeAndWait(() -> {
            // Finds the row for host 4097 by its id, since the list order is not relied on;
            // deleting it leaves two rows.
            for (int i = 0; i < 3; i++)
                if (((ServerEntry) servers.rmServerList.getModel().getElementAt(i)).hostId.intValue() == 4097)
                    servers.rmServerList.setSelectedIndex(i);
            servers.deleteServerButton.doClick();
        });
        assertEquals(2, servers.rmServerList.getModel().getSize());
        // The answering thread starts before the click, so it is already polling when the dialog
        // appears; a modal dialog would keep invokeAndWait from returning until it is answered.
        answerNextInput("4097");
        SwingUtilities.invokeAndWait(() -> servers.lookupNameButton.doClick());
        answerNextInput("nosuch");
        SwingUtilities.invokeAndWait(() -> servers.lookupIdButton.doClick());
        waitFor("lookups shown", () -> servers.nonRmServerList.getModel().getSize() == 1
                && servers.invalidServerList.getModel().getSize() == 1);
        // The name "nosuch" ends up in the invalid list.
        assertEquals("nosuch", servers.invalidServerList.getModel().getElementAt(0));
        SwingUtilities.invokeAndWait(() -> servers.refreshButton.doClick());
        // Refresh reloads from the farm, so the deleted server comes back and three rows show
        // again.
        waitFor("refreshed", () -> servers.rmServerList.getModel().getSize() == 3);

        loadApplications();
        ApplicationCachePanel apps = new ApplicationCachePanel(ApplicationCache.getInstance());
        SwingUtilities.invokeAndWait(() -> apps.displayButton.doClick());
        assertEquals(3, apps.appList.getModel().getSize());
        SwingUtilities.invokeAndWait(() -> {
            apps.appList.setSelectedIndex(0);
            // Delete removes the selected application from the cache itself, not only from the
            // list: the size drops from 3 to 2.
            apps.deleteButton.doClick();
        });
        assertEquals(2, ApplicationCache.size());
        // Registered before Refresh, so the reload's update refills the list to 3.
        ApplicationCache.registerListener(apps);
        SwingUtilities.invokeAndWait(() -> apps.refreshButton.doClick());
        waitFor("refreshed list", () -> apps.appList.getModel().getSize() == 3);
    }

    /** Types text into the next input dialog and presses its OK button. */
    private static void answerNextInput(String text) {
        // Daemon thread, so it cannot keep the JVM alive if no dialog ever shows. It polls up to
        // 100 times at 50 ms for any showing JDialog. It then types into that dialog's first text
        // field and clicks its first button, in depth-first order, on the Swing thread. It answers
        // one dialog only, and gives up if interrupted.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            find(w, JTextField.class).setText(text);
                            find(w, JButton.class).doClick();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Depth-first search that checks c itself before its children; returns the first component of
     * the type found, or null when there is none.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
