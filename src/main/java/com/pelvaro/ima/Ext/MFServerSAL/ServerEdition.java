package com.pelvaro.ima.Ext.MFServerSAL;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

/**
 * The farm's edition, asked of the farm (resource-manager service 0x41, edition query; the reply
 * carries its name) once for each connection. The Enterprise edition has the extended features.
 */
public class ServerEdition {
    public static final String EXTENDED_EDITION = "Enterprise";
    static final short EDITION_QUERY = 0x1112;

    private static ImaConnection asked;
    private static String edition = "";

    private ServerEdition() { }

    /** Whether the farm's edition has the extended features (alert status, last update status). */
    public static synchronized boolean hasExtendedFeatures() {
        ImaConnection connection = ImaConnection.getInstance();
        if (connection != asked) {
            edition = "";
            ImaMessage r = connection.call(RmSalBase.RM_SERVICE, EDITION_QUERY, -9999999, new RequestPacket(), ImaConnection.DEFAULT_TIMEOUT);
            try {
                if (!r.readHeader().isError()) {
                    edition = r.readString();
                    asked = connection;
                }
            } catch (ArrayIndexOutOfBoundsException x) {
                edition = "";
            }
        }
        return EXTENDED_EDITION.equalsIgnoreCase(edition);
    }
}
