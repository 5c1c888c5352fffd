package com.pelvaro.ima.Ext.Framework.Tools;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Loads the console's string bundles and icons from the class path. */
public class ResourceLoader {
    private ResourceLoader() { }

    /** The bundle of that base name, through the class loader of owner (a Class or any object). */
    public static ResourceBundle loadBundle(Object owner, String baseName) {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        return ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), c.getClassLoader());
    }

    /** The bundle named relative to the package of owner's class ("Resources.bundle"). */
    public static ResourceBundle loadRelativeBundle(Object owner, String name) {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        return loadBundle(c, c.getName().substring(0, c.getName().lastIndexOf('.') + 1) + name);
    }

    /** The text of key, or defaultValue when the bundle is missing or has no such key. */
    public static String lookup(ResourceBundle bundle, String key, String defaultValue) {
        if (bundle == null)
            return defaultValue;
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return defaultValue;
        }
    }

    public static String getString(ResourceBundle bundle, String key, String defaultValue) {
        return lookup(bundle, key, defaultValue);
    }

    /** The icon at that class-path resource path, or null when there is none. */
    public static Icon loadIcon(String path) {
        URL url = ResourceLoader.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
        return url == null ? null : new ImageIcon(url);
    }

    /** The icon at path relative to the package of owner's class, or null when there is none. */
    public static ImageIcon loadIcon(Object owner, String path, String description) {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        URL url = c.getResource(path);
        return url == null ? null : new ImageIcon(url, description);
    }

    /** The icon at path relative to the package of that name, or null when there is none. */
    public static ImageIcon loadIcon(Object owner, String packageName, String path, String description) {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        URL url = c.getClassLoader().getResource(packageName.replace('.', '/') + "/" + path);
        return url == null ? null : new ImageIcon(url, description);
    }
}
