package com.pelvaro.ima.Plugins.Rm2Plugin.features;

import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

/** What the farm's components support, asked of the farm (LicenseUtil.getSupportLevel). */
public class FeatureSupport {
    private FeatureSupport() { }

    /**
     * Whether the farm restricts what the summary database collects by the process limit and the
     * collection restriction (resource-manager component 23 at version 5 or later), rather than by
     * the process limit alone.
     */
    public static boolean hasNewProcessLimit() {
        return LicenseUtil.getSupportLevel(0, (short) 23, (short) 5) == 1;
    }

    /** Whether the farm's billing has fee profiles (billing component 58 at version 1 or later). */
    public static boolean isFeeProfileSupported() {
        return LicenseUtil.getSupportLevel(0, (short) 58, (short) 1) == 1;
    }
}
