package com.pelvaro.ima.Plugins.Rm2Plugin.licensing;

import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

/** What kind of licence a server runs under, as the farm reports it. */
public class LicenseInfo {
    private LicenseInfo() { }

    /** Whether the server (by index) runs under a single-server licence. */
    public static boolean isSingleServer(int serverIndex) {
        return LicenseUtil.isLicensed(LicenseUtil.SINGLE_SERVER_LICENSE, serverIndex, "");
    }

    /** Whether the named server runs under a single-server licence. */
    public static boolean isSingleServer(String serverName) {
        return LicenseUtil.isLicensed(LicenseUtil.SINGLE_SERVER_LICENSE, -9999999, serverName);
    }
}
