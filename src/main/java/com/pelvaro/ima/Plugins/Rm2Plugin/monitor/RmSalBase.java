package com.pelvaro.ima.Plugins.Rm2Plugin.monitor;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

/** Sends the requests of the farm's resource-manager service. */
public class RmSalBase extends DcsSalBase {
    /** The resource-manager service id. */
    public static final short RM_SERVICE = (short) 0x41;

    public RmSalBase() {
        super(RM_SERVICE);
    }

    public RmSalBase(FrameworkContext context) {
        super(RM_SERVICE, context.getConnection());
    }
}
