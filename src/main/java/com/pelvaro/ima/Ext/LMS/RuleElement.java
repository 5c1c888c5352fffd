package com.pelvaro.ima.Ext.LMS;

/**
 * One element of a load evaluator: its name (also the key of its display name), its display
 * name and its rule-type code, which the evaluator's stored rules carry.
 */
public abstract class RuleElement implements Cloneable {
    protected String name;
    protected String localizedName;
    protected short type;

    public RuleElement() { }

    public RuleElement(String name) { this.name = name; }

    public String getName() { return name; }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
