package com.pelvaro.ima.Plugins.PolicyMgr;

/**
 * The version each policy came with, by policy key: the text of "<key>_Version" in the
 * policy bundle, or null for the policies of the console's first version.
 */
public class PolicyTable {
    PolicyTable() { }

    public Object lookup(String key) {
        String version = PolicyResources.getString(key + "_Version");
        return version.equals(key + "_Version") ? null : version;
    }
}
