package com.pelvaro.ima.Ext.Framework.Tools;

import com.pelvaro.ima.AdminTool.AdminToolNative;
import com.pelvaro.ima.Ext.AdminMgrSAL.AdminTree;
import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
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
    private static final String[] PLUGINS = {"com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin"};

    private static ClientApp instance;
    private static ResourceBundle bundle;

    private JFrame mainWindow;
    private JTree tree;
    private DefaultTreeModel treeModel;
    private JTabbedPane tabs;
    private JLabel status;

    public static void main(String[] args) throws Exception {
        final ClientApp app = new ClientApp();
        synchronized (ClientApp.class) {
            if (instance != null && instance.mainWindow != null)
                instance.mainWindow.dispose();
            instance = app;
        }
        AdminTree.reset();
        final ImaConnection connection = ImaConnection.open(System.getProperty(ImaConnection.FARM_SETTING,
                ImaConnection.DEFAULT_FARM));
        IMAHelpMgr.initialize();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { app.buildMainWindow(connection); }
        });
        for (int i = 0; i < PLUGINS.length; i++) {
            try {
                Class.forName(PLUGINS[i]).getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                System.out.println("Could not load plug-in " + PLUGINS[i] + ": " + e);
            }
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { app.mainWindow.setVisible(true); }
        });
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
        if (bundle == null)
            bundle = ResourceLoader.loadBundle(ClientApp.class, BUNDLE);
        return MessageFormat.format(ResourceLoader.lookup(bundle, key, key), args);
    }

    public JFrame getMainWindow() { return mainWindow; }

    public JTree getAdminTree() { return tree; }

    public String getStatusText() { return status.getText(); }

    /** Shows a message to the user (without waiting for it to be closed). */
    public void showMessage(final String message, int flags) {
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
        DefaultMutableTreeNode top = new DefaultMutableTreeNode();
        treeModel = new DefaultTreeModel(top, true);
        tree = new JTree(treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) { load((DefaultMutableTreeNode) e.getPath().getLastPathComponent()); }
            public void treeWillCollapse(TreeExpansionEvent e) { }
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
        treeModel.reload();
        if (connection.isConnected()) {
            status.setText(getString("Connected", new Object[] {connection.getAddress()}));
            for (int i = 0; i < top.getChildCount(); i++)
                tree.expandPath(new TreePath(((DefaultMutableTreeNode) top.getChildAt(i)).getPath()));
        } else {
            String text = getNotConnectedText();
            status.setText(text);
            showMessage(text, 0);
        }
    }

    public static String getNotConnectedText() {
        return getString("NotConnected", new Object[] {ImaConnection.getInstance().getAddress()});
    }

    /** Loads a folder's subtree from the farm the first time it is opened. */
    private void load(final DefaultMutableTreeNode node) {
        if (!(node.getUserObject() instanceof DataNode) || ((DataNode) node.getUserObject()).expanded)
            return;
        AdminTree.expand((DataNode) node.getUserObject(), new TreeUpdateHandler() {
            public void onUpdate(DataNode data) {
                fill(node, data);
                treeModel.nodeStructureChanged(node);
                tree.expandPath(new TreePath(node.getPath()));
            }
        });
    }

    private static void fill(DefaultMutableTreeNode node, DataNode data) {
        node.removeAllChildren();
        for (Enumeration e = data.children(); e != null && e.hasMoreElements(); ) {
            DataNode child = (DataNode) e.nextElement();
            DefaultMutableTreeNode c = new DefaultMutableTreeNode(child, child.isContainer());
            if (child.expanded)
                fill(c, child);
            node.add(c);
        }
    }
}
