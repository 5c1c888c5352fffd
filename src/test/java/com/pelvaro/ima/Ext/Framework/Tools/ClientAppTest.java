/*
 * Starts the console's ClientApp in-process against a FarmServer and against an address where
 * nothing listens, and checks its admin tree and status text; a third test runs help in a child
 * JVM through this class's main. The farm address reaches the console only through the "ima.farm"
 * system property, so it is set before each ClientApp.main. The tree fills after main returns, so
 * the first test polls for children before comparing them, and it reads them on the event thread.
 */
package com.pelvaro.ima.Ext.Framework.Tools;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import farm.FarmServer;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import static org.junit.Assert.*;

/** The console's start, against the farm stand-in and without a farm; help through the native stand-in. */
public class ClientAppTest {

    /**
     * Joins the node's children with commas, in tree order; an empty string means no children. It
     * enumerates inside invokeAndWait so the read does not race the event thread filling the tree.
     */
    private static String children(final TreeNode node) throws Exception {
        final StringBuilder s = new StringBuilder();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Enumeration e = node.children(); e.hasMoreElements(); )
                    s.append(s.length() == 0 ? "" : ",").append(e.nextElement());
            }
        });
        return s.toString();
    }

    /**
     * Unlike a plain lookup this never returns null: a missing child fails the test, and the
     * message names the parent searched.
     */
    private static DefaultMutableTreeNode child(TreeNode node, String name) {
        for (Enumeration e = node.children(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode c = (DefaultMutableTreeNode) e.nextElement();
            if (c.toString().equals(name))
                return c;
        }
        throw new AssertionError("no " + name + " under " + node);
    }

    @Test
    public void consoleShowsTheFarmsServersAndApplications() throws Exception {
        // start(0) returns the port it listens on, and the console is pointed at that port on the
        // loopback address.
        FarmServer farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
        System.setProperty("ima.farm", "127.0.0.1:" + farm.start(0));
        try {
            ClientApp.main(new String[0]);
            ClientApp app = ClientApp.getInstance();
            assertTrue(app.getMainWindow().isShowing());
            TreeNode top = (TreeNode) app.getAdminTree().getModel().getRoot();
            DefaultMutableTreeNode servers = child(top, "Servers");
            // Polls at most 100 times, 50 ms apart (about 5 seconds); after a timeout the
            // assertion below fails with the children actually shown.
            for (int i = 0; i < 100 && servers.getChildCount() == 0; i++)
                Thread.sleep(50);
            assertEquals("Production,ALPHA", children(servers));
            DefaultMutableTreeNode production = child(servers, "Production");
            assertEquals("Web,BRAVO", children(production));
            assertEquals("CHARLIE", children(child(production, "Web")));
            // Tree nodes carry a DataNode as user object, and BRAVO's must be typed as a server,
            // not just named in the tree.
            assertEquals(DataNode.SERVER, ((DataNode) child(production, "BRAVO").getUserObject()).getType());

            DefaultMutableTreeNode apps = child(top, "Applications");
            for (int i = 0; i < 100 && apps.getChildCount() == 0; i++)
                Thread.sleep(50);
            assertEquals("Office,Notepad", children(apps));
            assertEquals("Reports,Calculator", children(child(apps, "Office")));
        } finally {
            // Runs even when an assertion fails, so the window and the farm's port are released
            // before the next test starts its own console.
            ClientApp.getInstance().getMainWindow().dispose();
            farm.stop();
        }
    }

    @Test
    public void consoleOpensWithoutFarmAndSaysSo() throws Exception {
        // Binding port 0 gets a free port; closing it at once leaves an address where nothing
        // listens, so the console's connection must fail.
        ServerSocket free = new ServerSocket(0);
        String address = "127.0.0.1:" + free.getLocalPort();
        free.close();
        System.setProperty("ima.farm", address);
        ClientApp.main(new String[0]);
        ClientApp app = ClientApp.getInstance();
        assertTrue(app.getMainWindow().isShowing());
        // The actual status text is the assertion message, so a failure shows what the console
        // said instead.
        assertTrue(app.getStatusText(), app.getStatusText().startsWith("Not connected to the farm at " + address));
        app.getMainWindow().dispose();
    }

    /** Help runs in its own JVM so the native stand-in's stdout can be read. */
    public static void main(String[] args) {
        // Initialises help, then asks for one known tag and one unknown tag; the test below checks
        // the output each produces.
        IMAHelpMgr.initialize();
        IMAHelpMgr.showHelp("rmsReboot_Schedule", null);
        IMAHelpMgr.showHelp("noSuchTag", null);
    }

    @Test
    public void helpReachesTheHelpLibraryWithTheTagsNumber() throws Exception {
        // Launches the same java binary with this JVM's library path (where the native help
        // library is found), headless, on the same classpath, running this class's main; stderr is
        // merged into the stream read below.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.library.path=" + System.getProperty("java.library.path"), "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), ClientAppTest.class.getName())
                .redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is drained to end of stream before waitFor, so the child never blocks on a
        // full pipe.
        for (int b; (b = in.read()) != -1; )
            out.write(b);
        // The child must exit with 0, i.e. neither help call threw out of main.
        assertEquals(0, p.waitFor());
        String text = out.toString();
        assertTrue(text, text.contains("Help topic 1003"));
        assertTrue(text, text.contains("Could not find help tag: noSuchTag"));
    }
}
