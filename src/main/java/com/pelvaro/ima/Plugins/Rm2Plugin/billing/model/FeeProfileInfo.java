package com.pelvaro.ima.Plugins.Rm2Plugin.billing.model;

/** A fee profile of the farm's billing, by its name and its id. */
public class FeeProfileInfo {
    private String name;
    private final String id;

    public FeeProfileInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() { return name; }
    public String getId() { return id; }
    public void setName(String name) { this.name = name; }

    public String toString() { return name; }
}
