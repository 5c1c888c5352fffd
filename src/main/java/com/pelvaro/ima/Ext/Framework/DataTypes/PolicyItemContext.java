package com.pelvaro.ima.Ext.Framework.DataTypes;

/**
 * A rule of a policy as its property view shows it: the kind of view, the policy key, the id,
 * the rule's state and its settings (the plug-in's settings object).
 */
public class PolicyItemContext {
    private final String kind;
    private final String key;
    private final int id;
    private Short state;
    private final Object settings;

    public PolicyItemContext(String kind, String key, int id, Short state, Object settings) {
        this.kind = kind;
        this.key = key;
        this.id = id;
        this.state = state;
        this.settings = settings;
    }

    public String getKind() { return kind; }
    public String getKey() { return key; }
    public int getId() { return id; }
    public Short getState() { return state; }
    public void setState(Short state) { this.state = state; }
    public Object getSettings() { return settings; }
}
