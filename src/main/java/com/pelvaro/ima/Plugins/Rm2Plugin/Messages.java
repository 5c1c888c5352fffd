package com.pelvaro.ima.Plugins.Rm2Plugin;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.ResourceLoader;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

import java.awt.Frame;
import java.text.MessageFormat;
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

    private Messages() { }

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
}
