package com.pelvaro.ima.Plugins.Rm2Plugin.util;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

import java.util.Hashtable;

/**
 * The farm's answers on licences and on the versions of its components. Both are asked of the
 * farm and waited for (not on the thread that reads the farm's replies). The licence request
 * names the licence (an int kind) and the server (by index as the argument, or by name, a
 * string); its reply carries a boolean. The version request carries the component as a short and
 * its reply the installed version as an int.
 */
public class LicenseUtil {
    public static final short LICENSE_QUERY = 0x1110;
    public static final short VERSION_QUERY = 0x1111;
    /** Licence kinds: the product's, a server's resource-manager licence, a single-server licence, monitoring. */
    public static final int PRODUCT_LICENSE = 0;
    public static final int SERVER_LICENSE = 1;
    public static final int SINGLE_SERVER_LICENSE = 2;
    public static final int MONITORING_LICENSE = 3;

    /** The installed version by "target.component". */
    private static final Hashtable installedVersions = new Hashtable();

    private LicenseUtil() { }

    /**
     * The support level of (component, version) on target (a server index, or any other value
     * for the farm): 1 when the component's installed version is at least the version asked, 0
     * when it is older or unknown. The installed version is asked of the farm once per target and
     * component, then kept.
     */
    public static int getSupportLevel(int target, short component, short version) {
        String key = target + "." + component;
        Integer installed = (Integer) installedVersions.get(key);
        if (installed == null) {
            RequestPacket p = new RequestPacket();
            p.writeShort(component);
            ImaMessage r = Messages.getConnection().call(RmSalBase.RM_SERVICE, VERSION_QUERY, target, p, ImaConnection.DEFAULT_TIMEOUT);
            try {
                if (r.readHeader().isError())
                    return 0;
                installed = Integer.valueOf(r.readInt());
            } catch (ArrayIndexOutOfBoundsException x) {
                return 0;
            }
            installedVersions.put(key, installed);
        }
        return installed.intValue() >= version ? 1 : 0;
    }

    /** Whether the named server lacks its resource-manager licence (also when the farm cannot say). */
    public static boolean isUnlicensed(String serverName) {
        return !isLicensed(SERVER_LICENSE, -9999999, serverName);
    }

    /** The console runs in preview mode while the product is not licensed. */
    public static boolean isPreviewMode() {
        return !isLicensed(PRODUCT_LICENSE, -9999999, "");
    }

    /** Whether the farm reports the licence present; false when it cannot be asked. */
    public static boolean isLicensed(int kind, int serverIndex, String serverName) {
        RequestPacket p = new RequestPacket();
        p.writeInt(kind);
        p.writeString(serverName);
        ImaMessage r = Messages.getConnection().call(RmSalBase.RM_SERVICE, LICENSE_QUERY, serverIndex, p, ImaConnection.DEFAULT_TIMEOUT);
        try {
            return !r.readHeader().isError() && r.readBoolean();
        } catch (ArrayIndexOutOfBoundsException x) {
            return false;
        }
    }
}
