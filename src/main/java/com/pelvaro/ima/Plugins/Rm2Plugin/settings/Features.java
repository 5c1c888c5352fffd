package com.pelvaro.ima.Plugins.Rm2Plugin.settings;

/** The console's settings that change what the billing screens ask for. */
public class Features {
    /** The setting: the farm bills resellers' domains (reports by cost centre carry reseller and domain ids). */
    public static final String RESELLER_MODE = "ima.resellerMode";

    private Features() { }

    public static boolean isResellerMode() { return Boolean.getBoolean(RESELLER_MODE); }
}
