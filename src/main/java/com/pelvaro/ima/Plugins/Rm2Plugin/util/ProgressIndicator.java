package com.pelvaro.ima.Plugins.Rm2Plugin.util;

import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;

import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Shows that the plug-in waits for the farm: the main window's wait cursor, from start to stop. */
public class ProgressIndicator {
    public void start() { show(Cursor.WAIT_CURSOR); }

    public void stop() { show(Cursor.DEFAULT_CURSOR); }

    private static void show(final int cursor) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame main = ClientApp.getInstance().getMainWindow();
                if (main != null)
                    main.setCursor(Cursor.getPredefinedCursor(cursor));
            }
        });
    }
}
