package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

/** Tells whether a fee-profile name is free. */
interface ProfileNameChecker {
    /** Whether no profile has this name (compared with case when caseSensitive). */
    boolean isNameUnique(String name, boolean caseSensitive);
}
