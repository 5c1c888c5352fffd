/*
 * Static helpers for a per-process random session id and a request id taken from the clock.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import java.util.Random;

public class SessionIds {
    private SessionIds() {
    }

    /**
     * Seeded from the current time on the first call; later calls return the same value.
     */
    public static int getSessionId() {
        if (initialized == false) {
            initialized = true;
            sessionId = new Random(System.currentTimeMillis()).nextInt();
        }
        return sessionId;
    }

    /**
     * Milliseconds divided by 1000 and cast to int, so 5999 ms gives 5.
     */
    public static int currentTimeSeconds() {
        long t = System.currentTimeMillis();

        return (int) (t / 1000);
    }

    private static int sessionId = 0;
    private static boolean initialized = false;
}
