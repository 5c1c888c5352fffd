package com.pelvaro.ima.Ext.Framework.DataTypes;

/** The id of a rule in the rule catalog; 0 is no rule. */
public class RuleId {
    public long id;

    public RuleId(long id) { this.id = id; }
}
