package com.pelvaro.ima.Plugins.Rm2Plugin;

import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Ext.Widgets.tree.SelectionTree;
import com.pelvaro.ima.Ext.Widgets.tree.SelectionTreeNode;
import farm.FarmServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import static org.junit.Assert.*;

/** What the tests against the farm stand-in share: starting it, and finding and using what the console shows. */
public final class FarmTestSupport {
    private FarmTestSupport() { }

    /** A test of the console connected to the farm stand-in: each test starts both and closes them after. */
    public abstract static class Console {
        protected FarmServer farm;
        protected ClientApp app;

        @Before
        public void startConsole() throws Exception {
            farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
            System.setProperty("ima.farm", "127.0.0.1:" + farm.start(0));
            ClientApp.main(new String[0]);
            app = ClientApp.getInstance();
        }

        @After
        public void stopConsole() throws Exception {
            for (Window w : Window.getWindows())
                w.dispose();
            farm.stop();
        }
    }

    /** A test connected to the farm stand-in: its class starts it on a free port and connects, then closes both. */
    public abstract static class Connected {
        protected static FarmServer farm;

        @BeforeClass
        public static void startFarm() throws Exception {
            farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
            assertTrue(ImaConnection.open("127.0.0.1:" + farm.start(0)).isConnected());
        }

        @AfterClass
        public static void stopFarm() throws Exception {
            ImaConnection.getInstance().close();
            farm.stop();
        }
    }

    public static void onEdt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

    public static <T> T onEdt(Callable<T> c) throws Exception {
        if (SwingUtilities.isEventDispatchThread())
            return c.call();
        FutureTask<T> t = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(t);
        return t.get();
    }

    /** Waits until the farm holds value under key. */
    public static void waitFor(FarmServer farm, String key, String value) throws Exception {
        for (int i = 0; i < 200 && !value.equals(farm.get(key, null)); i++)
            Thread.sleep(25);
        assertEquals(value, farm.get(key, null));
    }

    /** The showing dialog of this title (waited for). */
    public static Dialog shown(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
                    return (Dialog) w;
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog " + title);
    }

    public static void close(final Dialog d) throws Exception {
        onEdt(new Runnable() {
            public void run() { d.dispose(); }
        });
    }

    /** The components of that type in c, at any depth. */
    public static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    /** The first component of that type in c, at any depth (null when none). */
    public static Component find(Container c, Class type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return child;
            Component found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** The first button of that text in c, at any depth (null when none). */
    public static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            AbstractButton b = child instanceof Container ? button((Container) child, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    /** Clicks the node of that name in the tree, as the mouse does. */
    public static void click(SelectionTree tree, String name) {
        Enumeration e = ((SelectionTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        SelectionTreeNode node = (SelectionTreeNode) e.nextElement();
        while (!name.equals(node.toString()))
            node = (SelectionTreeNode) e.nextElement();
        TreePath path = new TreePath(node.getPath());
        tree.makeVisible(path);
        Rectangle r = tree.getPathBounds(path);
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
    }
}
