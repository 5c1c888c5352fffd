package com.pelvaro.ima.Plugins.Rm2Plugin.billing.model;

/**
 * One place a fee profile is set: a cost centre's name with a fee-profile id (the one it has, as
 * the usage query lists it, or the one it gets when its profile is deleted).
 */
public class ProfileEntry {
    private final String name;
    private final String value;

    public ProfileEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}
