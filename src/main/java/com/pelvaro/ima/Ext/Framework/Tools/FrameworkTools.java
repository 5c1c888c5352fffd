package com.pelvaro.ima.Ext.Framework.Tools;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkDialog;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/** The framework's services to the plug-ins: showing and closing dialogs, and its icons. */
public class FrameworkTools {
    private static final String ICONS = "com/pelvaro/ima/Ext/Framework/Resources/icons/";
    private static FrameworkTools instance;

    private FrameworkTools() { }

    public static synchronized FrameworkTools getInstance() {
        if (instance == null)
            instance = new FrameworkTools();
        return instance;
    }

    /** Shows the dialog over owner (on the Swing thread); a modal one returns once it is closed. */
    public void showDialog(final FrameworkDialog dialog, final Frame owner) {
        Runnable show = new Runnable() {
            public void run() {
                dialog.pack();
                dialog.setLocationRelativeTo(owner);
                dialog.setVisible(true);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(show);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    public void closeDialog(FrameworkDialog dialog) { dialog.close(); }

    /** Brings the shown dialog of that title (opened for context) to the front. */
    public void activateWindow(String title, Object context) {
        java.awt.Window[] windows = java.awt.Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i].isShowing() && windows[i] instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) windows[i]).getTitle()))
                windows[i].toFront();
    }

    /** What the framework hands the plug-ins' documents: the console's connection to the farm. */
    public FrameworkContext getContext() { return new FrameworkContext(ImaConnection.getInstance()); }

    /** The console's main window, owner of the plug-ins' dialogs. */
    public Frame getMainFrame() { return ClientApp.getInstance().getMainWindow(); }

    /** The framework icon of that key (icons/<key>.png), or null when there is none. */
    public Icon getIcon(String key) { return ResourceLoader.loadIcon(ICONS + key + ".png"); }
}
