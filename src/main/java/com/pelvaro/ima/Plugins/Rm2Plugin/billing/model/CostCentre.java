package com.pelvaro.ima.Plugins.Rm2Plugin.billing.model;

/**
 * A cost centre of the farm's billing: its name, its id (the summary database's id) and a third
 * value, its type (a reseller's domain id in reseller mode, a fee profile when saved from a report).
 */
public class CostCentre {
    private final String name;
    private final String id;
    private final String type;

    public CostCentre(String name) { this(name, null, null); }

    public CostCentre(String name, String id, String type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() { return name; }
    public String getId() { return id; }
    public String getType() { return type; }
    public String getDomainId() { return type; }
    /** In reseller mode the id names the reseller's cost centre. */
    public String getResellerId() { return id; }

    /** The same cost centre: the same id, or the same name where the farm gives no ids. */
    public boolean equals(Object o) {
        return o instanceof CostCentre && java.util.Objects.equals(id, ((CostCentre) o).id)
                && (id != null || java.util.Objects.equals(name, ((CostCentre) o).name));
    }

    public int hashCode() { return java.util.Objects.hashCode(id != null ? id : name); }

    public String toString() { return name; }
}
