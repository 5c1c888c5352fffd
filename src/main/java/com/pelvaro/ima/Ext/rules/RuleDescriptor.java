package com.pelvaro.ima.Ext.rules;

import java.util.Vector;

/** A rule of the rule catalog: its name and the search filters it requires. */
public class RuleDescriptor {
    private final String name;
    private final Vector filters;

    public RuleDescriptor(String name, Vector filters) {
        this.name = name;
        this.filters = filters;
    }

    public String getName() { return name; }

    public Vector getFilters() { return filters; }
}
