package com.pelvaro.ima.Ext.Framework.Tools;

/** The console's trace switch: when on, trace lines go to standard output. */
public class Tracing {
    private static boolean enabled;

    private Tracing() { }

    public static void setEnabled(boolean on) { enabled = on; }

    public static void trace(String line) {
        if (enabled)
            System.out.println(line);
    }
}
