/*
 * Runs the console and keeps its admin tree and tab pane in step with the plug-ins' NodeOwners.
 * main opens the farm connection, builds the window on the Swing thread, loads each plug-in by
 * reflection, then shows the window. Owners register through addOwner. A folder's subtree is
 * loaded the first time it is expanded, from the owner of its topmost ancestor or else from
 * AdminTree, and arrives through a TreeUpdateHandler that fill copies into Swing tree nodes.
 * Selecting a node lets every owner that owns it put up tabs, after the owners of the node before
 * have taken theirs down.
 */
package com.pelvaro.ima.Ext.Framework.Tools;

import com.pelvaro.ima.AdminTool.AdminToolNative;
import com.pelvaro.ima.Ext.AdminMgrSAL.AdminTree;
import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The console: connects to the farm named by the setting ima.farm, builds the main window (the
 * admin tree on the left, the tabs of the selected node on the right), loads the plug-ins, shows
 * the window and closes the launcher's splash screen.
 */
public class ClientApp {
    private static final String BUNDLE = "com.pelvaro.ima.Ext.Framework.Resources.bundle";
    /** The entry classes of the plug-ins; each has a static getInstance(). */
    private static final String[] PLUGINS = {"com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin",
            "com.pelvaro.ima.Ext.LMS.LoadEvaluatorEditor",
            "com.pelvaro.ima.Plugins.PolicyMgr.PolicyManager"};

    private static ClientApp instance;
    private static ResourceBundle bundle;

    private JFrame mainWindow;
    private JTree tree;
    private DefaultTreeModel treeModel;
    private JTabbedPane tabs;
    private JLabel status;
    /** The NodeOwners, asked in the order they were added. */
    private final Vector owners = new Vector();
    /** The roots added by owners, each with its owner. */
    private final Hashtable ownedRoots = new Hashtable();
    /** The node whose tabs are shown and its owners. */
    private DataNode shown;
    private Vector shownOwners = new Vector();

    public static void main(String[] args) throws Exception {
        final ClientApp app = new ClientApp();
        // The swap happens under the class lock, so getInstance cannot build a second app
        // meanwhile. A window left by an earlier run of main in this JVM is disposed first.
        synchronized (ClientApp.class) {
            if (instance != null && instance.mainWindow != null)
                instance.mainWindow.dispose();
            instance = app;
        }
        AdminTree.reset();
        final ImaConnection connection = ImaConnection.open(System.getProperty(ImaConnection.FARM_SETTING,
                ImaConnection.DEFAULT_FARM));
        IMAHelpMgr.initialize();
        // invokeAndWait makes the window and treeModel exist before any plug-in loads, so a root
        // that a plug-in queues through addOwner finds treeModel set.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { app.buildMainWindow(connection); }
        });
        for (int i = 0; i < PLUGINS.length; i++) {
            try {
                // Calls each plug-in's static no-argument getInstance by reflection. A plug-in
                // that fails is reported on standard output and skipped, and the rest still load.
                Class.forName(PLUGINS[i]).getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                System.out.println("Could not load plug-in " + PLUGINS[i] + ": " + e);
            }
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { app.mainWindow.setVisible(true); }
        });
        // Catching Throwable rather than Exception means an Error from the native call is also
        // just printed, and startup goes on.
        try {
            new AdminToolNative().CloseSplashScreen();
        } catch (Throwable e) {
            System.out.println("Could not close the splash screen: " + e);
        }
    }

    public static synchronized ClientApp getInstance() {
        if (instance == null)
            instance = new ClientApp();
        return instance;
    }

    /** The framework's text for key, with {0}... filled from args. */
    public static synchronized String getString(String key, Object[] args) {
        // The bundle is loaded on the first call, under the class lock. The key itself is passed
        // as the lookup's fallback, and args may be null. MessageFormat treats quotes as escapes,
        // so a literal apostrophe in a text must be doubled.
        if (bundle == null)
            bundle = ResourceLoader.loadBundle(ClientApp.class, BUNDLE);
        return MessageFormat.format(ResourceLoader.lookup(bundle, key, key), args);
    }

    public JFrame getMainWindow() { return mainWindow; }

    public JTree getAdminTree() { return tree; }

    public String getStatusText() { return status.getText(); }

    public JTabbedPane getTabs() { return tabs; }

    /** Adds an owner of admin-tree nodes; with a root, also adds that root (its children come from the owner). */
    public void addOwner(final NodeOwner owner, final DataNode root) {
        // Owners are appended in order, and select and getActions ask them in that order.
        owners.add(owner);
        if (root != null) {
            ownedRoots.put(root, owner);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // If this runs before buildMainWindow has built the tree, the root stays in
                    // ownedRoots for expander but is never added to the tree.
                    if (treeModel == null)
                        return;
                    DefaultMutableTreeNode top = (DefaultMutableTreeNode) treeModel.getRoot();
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(root, true);
                    top.add(node);
                    // A root that is already marked expanded gets its children at once, because
                    // load skips expanded nodes.
                    if (root.expanded)
                        fill(node, root);
                    // The node was added to top directly, so the model must be told, with its
                    // index, before the tree shows it.
                    treeModel.nodesWereInserted(top, new int[] {top.getIndex(node)});
                }
            });
        }
    }

    /** The admin-tree node holding data, or null. */
    public DefaultMutableTreeNode findNode(DataNode data) {
        // Searches the whole tree breadth-first and returns the first node whose user object is
        // data by identity (==), not by equals.
        for (Enumeration e = ((DefaultMutableTreeNode) treeModel.getRoot()).breadthFirstEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject() == data)
                return node;
        }
        return null;
    }

    /** Loads node's children again (after they changed in the farm). */
    public void reload(DataNode data) {
        DefaultMutableTreeNode node = findNode(data);
        if (node != null) {
            // Clearing the flag is what makes load fetch the children again, since load skips
            // nodes marked expanded.
            data.expanded = false;
            load(node);
        }
    }

    /** Shows the tabs of the selected node, taking down those of the node before. */
    private void select(DataNode node) {
        // The old owners hear hideTabs before the pane is cleared and the new owners are asked.
        if (shown != null)
            for (int i = 0; i < shownOwners.size(); i++)
                ((NodeOwner) shownOwners.get(i)).hideTabs(shown);
        tabs.removeAll();
        shown = node;
        shownOwners = new Vector();
        // A null node (selection cleared, or the window closing) leaves the pane empty and no
        // owners recorded.
        for (int i = 0; node != null && i < owners.size(); i++) {
            NodeOwner owner = (NodeOwner) owners.get(i);
            if (owner.owns(node)) {
                shownOwners.add(owner);
                owner.showTabs(node, tabs);
            }
        }
    }

    /** The actions of node's popup menu, from every owner of the node. */
    public Action[] getActions(DataNode node) {
        Vector actions = new Vector();
        for (int i = 0; i < owners.size(); i++) {
            NodeOwner owner = (NodeOwner) owners.get(i);
            if (owner.owns(node)) {
                Action[] a = owner.getActions(node);
                for (int j = 0; j < a.length; j++)
                    actions.add(a[j]);
            }
        }
        // Actions are joined in owner order; a node that no owner claims gets an empty array.
        return (Action[]) actions.toArray(new Action[actions.size()]);
    }

    private NodeOwner expander(DataNode node) {
        DataNode root = node;
        // Climbs to the topmost ancestor. A null result means that root was not added through
        // addOwner, and load then falls back to AdminTree.
        while (root.getParent() != null)
            root = root.getParent();
        return (NodeOwner) ownedRoots.get(root);
    }

    /** Shows a message to the user (without waiting for it to be closed). */
    public void showMessage(final String message, int flags) {
        // invokeLater makes this callable from any thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(mainWindow, message, getString("ConsoleTitle", null),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }

    private void buildMainWindow(ImaConnection connection) {
        mainWindow = new JFrame(getString("ConsoleTitle", null));
        mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Window listeners run before the frame's EXIT_ON_CLOSE, so select(null) lets every owner
        // of the shown node take its tabs down before the JVM exits.
        mainWindow.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { select(null); }
        });
        DefaultMutableTreeNode top = new DefaultMutableTreeNode();
        // asksAllowsChildren is true, so a node built with allowsChildren true shows as a folder
        // with an expand handle even before its children are loaded.
        treeModel = new DefaultTreeModel(top, true);
        tree = new JTree(treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            // Loading happens just before a node opens, so only folders that are expanded, by the
            // user or by buildMainWindow, are fetched.
            public void treeWillExpand(TreeExpansionEvent e) { load((DefaultMutableTreeNode) e.getPath().getLastPathComponent()); }
            public void treeWillCollapse(TreeExpansionEvent e) { }
        });
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = e.getNewLeadSelectionPath();
                // The path is null when the selection is cleared; both that case and a user object
                // that is not a DataNode select null.
                Object data = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                select(data instanceof DataNode ? (DataNode) data : null);
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            // Both press and release are passed on because the popup trigger comes on press on
            // some platforms and on release on others.
            public void mousePressed(MouseEvent e) { popup(e); }
            public void mouseReleased(MouseEvent e) { popup(e); }
        });
        tabs = new JTabbedPane();
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), tabs);
        split.setDividerLocation(250);
        status = new JLabel();
        mainWindow.getContentPane().add(split, BorderLayout.CENTER);
        mainWindow.getContentPane().add(status, BorderLayout.SOUTH);
        mainWindow.setSize(new Dimension(900, 600));

        String[] roots = {"Servers", "Applications"};
        for (int i = 0; i < roots.length; i++) {
            DataNode root = AdminTree.getRoot(roots[i]);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(root, true);
            top.add(node);
        }
        // The roots were added to top directly, so reload makes the model notify the tree.
        treeModel.reload();
        if (connection.isConnected()) {
            status.setText(getString("Connected", new Object[] {connection.getAddress()}));
            // Expanding each root fires treeWillExpand, which starts loading that root.
            for (int i = 0; i < top.getChildCount(); i++)
                tree.expandPath(new TreePath(((DefaultMutableTreeNode) top.getChildAt(i)).getPath()));
        } else {
            // Offline, the tree keeps its two unexpanded roots, and the text goes both to the
            // status bar and to a message dialog.
            String text = getNotConnectedText();
            status.setText(text);
            showMessage(text, 0);
        }
    }

    public static String getNotConnectedText() {
        return getString("NotConnected", new Object[] {ImaConnection.getInstance().getAddress()});
    }

    /** On right-click, selects the node under the mouse and shows its actions. */
    private void popup(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (!e.isPopupTrigger() || path == null)
            return;
        // Selecting first makes the clicked node the shown one, so its tabs are up while its
        // actions run.
        tree.setSelectionPath(path);
        Object data = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        Action[] actions = data instanceof DataNode ? getActions((DataNode) data) : new Action[0];
        if (actions.length == 0)
            return;
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < actions.length; i++)
            menu.add(actions[i]);
        menu.show(tree, e.getX(), e.getY());
    }

    /** Loads a folder's subtree (from the farm, or from the owner of its root) the first time it is opened. */
    private void load(final DefaultMutableTreeNode node) {
        // Skips the hidden top node (its user object is not a DataNode) and any node already
        // marked expanded.
        if (!(node.getUserObject() instanceof DataNode) || ((DataNode) node.getUserObject()).expanded)
            return;
        DataNode data = (DataNode) node.getUserObject();
        NodeOwner owner = expander(data);
        TreeUpdateHandler onUpdate = new TreeUpdateHandler() {
            // fill replaces the node's children, nodeStructureChanged makes the tree reread that
            // subtree, and expandPath opens the node again.
            public void onUpdate(DataNode data) {
                fill(node, data);
                treeModel.nodeStructureChanged(node);
                tree.expandPath(new TreePath(node.getPath()));
            }
        };
        if (owner != null)
            owner.expand(data, onUpdate);
        else
            AdminTree.expand(data, onUpdate);
    }

    private static void fill(DefaultMutableTreeNode node, DataNode data) {
        // Children are removed first, so a second fill replaces them rather than adding to them; a
        // null enumeration counts as no children.
        node.removeAllChildren();
        for (Enumeration e = data.children(); e != null && e.hasMoreElements(); ) {
            DataNode child = (DataNode) e.nextElement();
            // allowsChildren follows isContainer, so with the model asking allowsChildren a
            // container shows as an expandable folder; a child already expanded is filled
            // recursively.
            DefaultMutableTreeNode c = new DefaultMutableTreeNode(child, child.isContainer());
            if (child.expanded)
                fill(c, child);
            node.add(c);
        }
    }
}
