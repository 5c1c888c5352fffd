/*
 * Checks RmServerSelectorComponent as it is filled by ServerDataStore, which loads the server
 * names from a FarmServer. Each test starts the farm, opens an ImaConnection to the port returned
 * by start(0) and resets AdminTree. After each test the connection is closed before the farm
 * stops. buildAndWaitForServers creates the component on the event thread, then blocks until the
 * store reports a load. onEdt runs an optional action and reads the servers on that thread, so
 * component state is only touched there.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.c.i;

import com.pelvaro.ima.Ext.AdminMgrSAL.AdminTree;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.data.DataListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.data.ServerDataStore;
import farm.FarmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import static org.junit.Assert.*;

/** The server list component fed by the store, which loads the server names from the farm stand-in. */
public class RmServerSelectorComponentTest {
    private FarmServer farm;
    private RmServerSelectorComponent component;

    @Before
    public void startFarm() throws Exception {
        farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
        ImaConnection.open("127.0.0.1:" + farm.start(0));
        AdminTree.reset();
    }

    @After
    public void stopFarm() throws Exception {
        ImaConnection.getInstance().close();
        farm.stop();
    }

    /** Builds the component on the Swing thread and waits until the store has told it the farm's servers. */
    private void buildAndWaitForServers() throws Exception {
        // Released by the first update with code 2 that the extra listener receives.
        final CountDownLatch loaded = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                component = new RmServerSelectorComponent();
                // Registered after the component, so it is told after the component reloaded.
                ServerDataStore.getInstance((DataNode) null).addListener(new DataListener() {
                    public void dataUpdated(int code) { if (code == 2) loaded.countDown(); }
                });
            }
        });
        // Fails with a message instead of hanging if no code-2 update arrives within ten seconds.
        assertTrue("the store never reported the server list", loaded.await(10, TimeUnit.SECONDS));
    }

    /**
     * Runs the action, if any, then returns the selected servers when selected is true, or all
     * servers otherwise, all in one event-thread task.
     */
    private String[] onEdt(final Runnable action, final boolean selected) throws Exception {
        // A one-element array carries the result out of the anonymous runnable.
        final String[][] result = new String[1][];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (action != null)
                    action.run();
                result[0] = selected ? component.getSelectedServers() : component.getServers();
            }
        });
        return result[0];
    }

    @Test
    public void listsTheFarmsServersOnceTheStoreHasLoadedThem() throws Exception {
        buildAndWaitForServers();
        String[] servers = onEdt(null, false);
        // Sorted because the component's order is not part of what is checked.
        Arrays.sort(servers);
        assertArrayEquals(new String[] {"ALPHA", "BRAVO", "CHARLIE"}, servers);
    }

    @Test
    public void selectServersSelectsExactlyTheNamedRows() throws Exception {
        buildAndWaitForServers();
        String[] first = onEdt(new Runnable() {
            public void run() { component.selectServers(new String[] {"ALPHA", "CHARLIE"}); }
        }, true);
        Arrays.sort(first);
        assertArrayEquals(new String[] {"ALPHA", "CHARLIE"}, first);

        String[] second = onEdt(new Runnable() {
            public void run() { component.selectServers(new String[] {"BRAVO"}); }
        }, true);
        // A second call replaces the earlier selection instead of adding to it.
        assertArrayEquals(new String[] {"BRAVO"}, second);
    }

    @Test
    public void aReloadKeepsTheSelectionByName() throws Exception {
        buildAndWaitForServers();
        String[] kept = onEdt(new Runnable() {
            public void run() {
                component.selectServers(new String[] {"CHARLIE", "ALPHA"});
                // Simulates the store's reload in the same task right after selecting. The names
                // must still be selected, whatever order they were given in.
                component.dataUpdated(2);
            }
        }, true);
        Arrays.sort(kept);
        assertArrayEquals(new String[] {"ALPHA", "CHARLIE"}, kept);
    }
}
