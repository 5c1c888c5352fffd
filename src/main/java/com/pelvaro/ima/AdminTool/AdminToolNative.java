/*
 * Wraps one native method, bound when the class first loads.
 */
package com.pelvaro.ima.AdminTool;

public class AdminToolNative
{
    public native void CloseSplashScreen();

    static {
        // Throws UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("AdminToolNative");
    }
}
