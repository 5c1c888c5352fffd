package com.pelvaro.ima.Plugins.Rm2Plugin;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.ServerInfo;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.LaunchData;
import com.pelvaro.ima.Ext.Framework.Tools.ResourceLoader;
import com.pelvaro.ima.Ext.Framework.async.AsyncModel;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.SubscriptionListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/** The resource-manager plug-in's static services: its strings and its connection to the farm. */
public class Messages {
    private static final String BUNDLE = "com.pelvaro.ima.Plugins.Rm2Plugin.Resources.bundle";
    /** The attribute of an admin-tree node that the user may only look at. */
    public static final short READ_ONLY = 1;
    private static ResourceBundle bundle;
    /** The plug-in's documents that are open. */
    private static final Vector documents = new Vector();
    /** The models of the plug-in's open views. */
    static final Vector models = new Vector();
    /** The farm events subscribed to ("channel:type"), each with the number of its subscribers. */
    private static final Hashtable subscriptions = new Hashtable();

    private static final Messages instance = new Messages();

    private Messages() { }

    /** The plug-in as the framework's pages know it. */
    public static Messages getInstance() {
        return instance;
    }

    /** What the plug-in's service objects talk to the farm through. */
    public static FrameworkContext getPluginContext() {
        return new FrameworkContext(getConnection());
    }

    /** Whether the user may change what the page is launched for. */
    public static boolean isEditable(LaunchData launchData) {
        return canModify(launchData.getNode());
    }

    /** The plug-in's text for key (the key itself when it has none). */
    public static synchronized String getString(String key) {
        if (bundle == null)
            bundle = ResourceLoader.loadBundle(Messages.class, BUNDLE);
        return ResourceLoader.lookup(bundle, key, key);
    }

    public static ImaConnection getConnection() {
        return ImaConnection.getInstance();
    }

    public static RmPlugin getPlugin() {
        return RmPlugin.getInstance();
    }

    /** The plug-in's text for key with {0}... filled from args. */
    public static String formatString(String key, String[] args) {
        return MessageFormat.format(getString(key), (Object[]) args);
    }

    public static Frame getMainFrame() {
        return getPlugin().getMainFrame();
    }

    /** The name of the console's user, sent with the changes the user makes. */
    public static String getUserName() {
        return System.getProperty("user.name");
    }

    /** The language of the console's texts ("fr", ...). */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The pattern of the console's short date format ("M/d/yy", ...), sent with report requests. */
    public static String getDateFormat() {
        return ((java.text.SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT)).toPattern();
    }

    /** The pattern of the console's short time format. */
    public static String getTimeFormat() {
        return ((java.text.SimpleDateFormat) java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)).toPattern();
    }

    /** The console's time zone ("Europe/Paris", ...). */
    public static String getTimeZoneName() {
        return java.util.TimeZone.getDefault().getID();
    }

    /** Sends a message with no data on that channel (no reply is awaited). */
    public static void sendMessage(short channel, short id) {
        getConnection().send(channel, id, 0, null, null, 0, null);
    }

    /** Whether the user may change the settings of that admin-tree node (not READ_ONLY). */
    public static boolean canModify(DataNode target) {
        return !Boolean.TRUE.equals(target.getAttribute(READ_ONLY));
    }

    public static void registerDocument(BaseDocument document) {
        documents.add(document);
    }

    public static void unregisterDocument(BaseDocument document) {
        documents.remove(document);
    }

    /** The mnemonic marked in key's text (0: none). */
    public static int getMnemonic(String key) {
        return MnemonicUtil.getMnemonic(getString(key));
    }

    public static ClientApp getConsole() {
        return ClientApp.getInstance();
    }

    /** Adds the model of an open view: it gets its session and loads. */
    public static void registerModel(AsyncModel model) {
        models.add(model);
        if (model instanceof SubscriptionListener)
            ((SubscriptionListener) model).onSessionOpened(model.getSession());
        model.reload();
    }

    /** The view of the model closed: its session ends. */
    public static void unregisterModel(AsyncModel model) {
        models.remove(model);
        if (model instanceof SubscriptionListener)
            ((SubscriptionListener) model).onSessionClosed(null);
    }

    /** The console hears the farm's events of this type on the channel; false when not connected. */
    public static boolean subscribe(short type, short channel) {
        if (!getConnection().isConnected())
            return false;
        synchronized (subscriptions) {
            subscriptions.put(channel + ":" + type, Integer.valueOf(count(type, channel) + 1));
        }
        return true;
    }

    public static boolean unsubscribe(short type, short channel) {
        synchronized (subscriptions) {
            int count = count(type, channel);
            if (count == 0)
                return false;
            subscriptions.put(channel + ":" + type, Integer.valueOf(count - 1));
            return true;
        }
    }

    public static boolean isSubscribed(short type, short channel) {
        return count(type, channel) > 0;
    }

    private static int count(short type, short channel) {
        Integer count = (Integer) subscriptions.get(channel + ":" + type);
        return count == null ? 0 : count.intValue();
    }

    /** Whether the farm licenses the server for monitoring. */
    public static boolean isMonitoringLicensed(ServerInfo server) {
        return LicenseUtil.isLicensed(LicenseUtil.MONITORING_LICENSE, server.getIndex(), server.getName());
    }
}
