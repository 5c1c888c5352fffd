package com.pelvaro.ima.Plugins.Rm2Plugin;

/** The plug-in's error codes, shown with the error messages they belong to. */
public class Rm2Constants {
    /** The reboot message settings could not be read. */
    public static final int ERROR_REBOOT_MSG_GET = 0x2301;
    /** The reboot message settings could not be written. */
    public static final int ERROR_REBOOT_MSG_SET = 0x2302;

    private Rm2Constants() { }
}
