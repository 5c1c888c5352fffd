package com.pelvaro.ima.Plugins.Rm2Plugin.util;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

/**
 * The farm's answers on licences and on what its version supports. Both are asked of the farm
 * and waited for (not on the thread that reads the farm's replies). The licence request names the
 * licence (an int kind) and the server (by index as the argument, or by name, a string); its
 * reply carries a boolean. The support request carries the pair as two shorts and its reply the
 * level as an int.
 */
public class LicenseUtil {
    public static final short LICENSE_QUERY = 0x1110;
    public static final short SUPPORT_QUERY = 0x1111;
    /** Licence kinds: the product's, a server's resource-manager licence, a single-server licence. */
    public static final int PRODUCT_LICENSE = 0;
    public static final int SERVER_LICENSE = 1;
    public static final int SINGLE_SERVER_LICENSE = 2;

    private LicenseUtil() { }

    /**
     * The support level the farm reports for the pair (feature, level) asked for target (a server
     * index, a version or 0 for the farm): 1 when supported, 0 when not or when the farm cannot
     * be asked.
     */
    public static int getSupportLevel(int target, short feature, short level) {
        RequestPacket p = new RequestPacket();
        p.writeShort(feature);
        p.writeShort(level);
        ImaMessage r = Messages.getConnection().call(RmSalBase.RM_SERVICE, SUPPORT_QUERY, target, p, ImaConnection.DEFAULT_TIMEOUT);
        try {
            return r.readHeader().isError() ? 0 : r.readInt();
        } catch (ArrayIndexOutOfBoundsException x) {
            return 0;
        }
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
