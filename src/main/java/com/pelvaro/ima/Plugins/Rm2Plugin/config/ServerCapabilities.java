package com.pelvaro.ima.Plugins.Rm2Plugin.config;

import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

/** What the farm's servers can do that changes the requests the plug-in sends. */
public class ServerCapabilities {
    private ServerCapabilities() { }

    /** Whether the farm addresses cost centres by id (feature pair (23, 5)) rather than by name. */
    public static boolean usesCostCentreIds() {
        return LicenseUtil.getSupportLevel(0, (short) 23, (short) 5) == 1;
    }
}
