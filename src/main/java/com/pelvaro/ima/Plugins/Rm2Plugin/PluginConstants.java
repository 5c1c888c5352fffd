package com.pelvaro.ima.Plugins.Rm2Plugin;

/** Error codes the plug-in shows with its failure messages. */
public interface PluginConstants {
    /** Restore all metrics could not be written. */
    int RESTORE_METRICS_ERROR = 0x2301;
}
