package com.pelvaro.ima.Plugins.Rm2Plugin;

import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.ServerInfo;
import com.pelvaro.ima.Ext.Framework.DataTypes.Session;
import com.pelvaro.ima.Ext.Framework.DataTypes.TabSet;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.Tools.NodeOwner;
import com.pelvaro.ima.Ext.Framework.async.AsyncModel;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports.AsyncBillingReportManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ApplicationCache;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ServerCache;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard.AppView;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.SubscriptionListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard.RmsServerView;
import com.pelvaro.ima.Plugins.Rm2Plugin.servers.ServerIndex;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

/**
 * The resource-manager plug-in, loaded by the console at start. It owns the farm's servers
 * (type 361: the resource-manager status tab, RmsServerView) and applications (9, 354: their
 * light board, AppView) in the admin tree; selecting one opens the plug-in's session on it.
 */
public class RmPlugin implements NodeOwner {
    public static final short APPLICATION = 9;
    public static final short PUBLISHED_APPLICATION = 354;

    private static RmPlugin instance;

    /** The console the plug-in's nodes were added to. */
    private ClientApp console;
    /** The farm-wide session and the session on the selected server or application. */
    private final Session productSession = new Session(new ServerInfo(0, ""), (short) 0, null);
    private Session session;
    /** The tabs shown for the selected node, and the server tab's view. */
    private TabSet shown;
    private RmsServerView serverView;

    /**
     * Adds the plug-in's nodes (and owns the farm's servers and applications), loads its caches
     * from the farm and shuts them down when the console exits.
     */
    private RmPlugin() {
        join();
        ApplicationCache.reload();
        ServerCache.reload();
        Runtime.getRuntime().addShutdownHook(new Thread("RM caches") {
            public void run() {
                ApplicationCache.shutdown();
                ServerCache.shutdown();
            }
        });
    }

    /** The plug-in; a console it has not joined yet (started again) gets the plug-in's nodes too. */
    public static synchronized RmPlugin getInstance() {
        if (instance == null)
            instance = new RmPlugin();
        else if (instance.console != ClientApp.getInstance())
            instance.join();
        return instance;
    }

    /** Adds the plug-in's nodes ("Resource Manager" and below) to the console; it owns the farm's servers and applications; report
     * completions reach their documents. */
    private void join() {
        console = ClientApp.getInstance();
        ResourceManagerNodes nodes = new ResourceManagerNodes();
        console.addOwner(nodes, nodes.getRoot());
        console.addOwner(this, null);
        AsyncBillingReportManager.registerReportHandler(Messages.getConnection());
    }

    /** The console's main window, owner of the plug-in's dialogs. */
    public Frame getMainFrame() {
        return ClientApp.getInstance().getMainWindow();
    }

    /** The plug-in's icon at path below its package (Resources/...), with that description; null when there is none. */
    public ImageIcon getIcon(String path, String description) {
        java.net.URL url = RmPlugin.class.getResource(path);
        return url == null ? null : new ImageIcon(url, description);
    }

    /** Leaves may be taken from any folder of the admin tree. */
    public static boolean isAllowedParent(DataNode parent) {
        return parent != null && parent.isContainer();
    }

    /** The session on the selected server or application (null before one is selected). */
    public Session getSession() {
        return session;
    }

    /** Every open model keeps the session it holds. */
    public void updateSessions() {
        Object[] all = Messages.models.toArray();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof SubscriptionListener)
                ((SubscriptionListener) all[i]).onSessionOpened(((AsyncModel) all[i]).getSession());
    }

    public boolean owns(DataNode node) {
        return node.isType(DataNode.SERVER) || node.isType(APPLICATION) || node.isType(PUBLISHED_APPLICATION);
    }

    public void expand(DataNode node, TreeUpdateHandler handler) {
        handler.onUpdate(node);
    }

    public void showTabs(DataNode node, JTabbedPane tabs) {
        shown = new TabSet(tabs, node);
        boolean server = node.isType(DataNode.SERVER);
        session = new Session(new ServerInfo(ServerIndex.indexOf(node), node.getName()), server ? (short) 0 : node.getType(), productSession);
        if (server) {
            serverView = new RmsServerView(node);
            serverView.attachTab(shown);
        } else
            new AppView(shown);
    }

    public void hideTabs(DataNode node) {
        shown.close();
        serverView = null;
    }

    /** The actions of the node's popup menu: for a server, those of its status tab and of its settings. */
    public Action[] getActions(DataNode node) {
        Vector actions = new Vector();
        if (node.isType(DataNode.SERVER) && serverView != null) {
            actions.add(serverView.getDetailsAction());
            actions.add(serverView.getRefreshAction());
            actions.add(serverView.getPropertiesAction());
            actions.add(serverView.getRestoreAction());
            actions.add(serverView.getRemoveAction());
            actions.add(serverView.getSetupAction());
            actions.add(serverView.getMetricsAction());
        }
        if (node.isType(DataNode.SERVER)) {
            Action[] settings = ServerSettingsActions.forServer(node);
            for (int i = 0; i < settings.length; i++)
                actions.add(settings[i]);
        }
        return (Action[]) actions.toArray(new Action[actions.size()]);
    }
}
