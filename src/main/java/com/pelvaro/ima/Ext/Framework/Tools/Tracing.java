/*
 * Holds the console's static trace flag, switched on or off by setEnabled.
 */
package com.pelvaro.ima.Ext.Framework.Tools;

/** The console's trace switch. */
public class Tracing {
    private static boolean enabled;

    private Tracing() { }

    public static void setEnabled(boolean on) { enabled = on; }
}
