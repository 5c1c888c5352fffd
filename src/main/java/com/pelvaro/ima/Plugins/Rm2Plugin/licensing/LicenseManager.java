package com.pelvaro.ima.Plugins.Rm2Plugin.licensing;

import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.LicenseListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The resource-manager licence of each server (by index): asked of the farm the first time, then
 * kept as the server's status replies report it; listeners hear when it changes.
 */
public class LicenseManager {
    private static final Hashtable licensed = new Hashtable();
    private static final Vector listeners = new Vector();

    private LicenseManager() { }

    public static void addListener(LicenseListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(LicenseListener listener) {
        listeners.remove(listener);
    }

    public static boolean isUnlicensed(int serverIndex) {
        Integer key = Integer.valueOf(serverIndex);
        Boolean known = (Boolean) licensed.get(key);
        if (known == null) {
            known = Boolean.valueOf(LicenseUtil.isLicensed(LicenseUtil.SERVER_LICENSE, serverIndex, ""));
            licensed.put(key, known);
        }
        return !known.booleanValue();
    }

    /** Records what the farm reported for the server; listeners hear of a change. */
    public static void setLicensed(int serverIndex, boolean isLicensed) {
        Object before = licensed.put(Integer.valueOf(serverIndex), Boolean.valueOf(isLicensed));
        if (Boolean.valueOf(isLicensed).equals(before))
            return;
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((LicenseListener) all[i]).serverLicenseChanged(serverIndex, isLicensed);
    }
}
