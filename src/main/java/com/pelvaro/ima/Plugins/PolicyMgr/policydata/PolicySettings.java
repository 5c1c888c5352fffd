/*
 * Stores a rule's settings as text in one Hashtable, the map that PolicyManager fills from a READ
 * reply and sends in a WRITE. Typed getters parse the text on every call, and setters store
 * String.valueOf of the value. Per-policy values are keyed as a prefix, a dot and the id:
 * setNumber(7, 40) stores "40" under "Number.7", and getNumber(7) parses it back.
 */
package com.pelvaro.ima.Plugins.PolicyMgr.policydata;

import com.pelvaro.ima.Ext.Framework.DataTypes.RuleId;

import java.util.Hashtable;

/**
 * The settings of one policy rule: named values as the farm stores them. Values
 * that belong to one policy id are stored under their name and the id.
 */
public class PolicySettings {
    private final Hashtable values = new Hashtable();

    /** All values, name to text, as the farm stores them. */
    public Hashtable getValues() { return values; }

    private String get(String name) { return (String) values.get(name); }

    /**
     * A missing value reads as 0 and surrounding whitespace is trimmed; text that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    private int getInt(String name) {
        String v = get(name);
        return v == null ? 0 : Integer.parseInt(v.trim());
    }

    /**
     * A null value is stored as the text "null", since String.valueOf turns a null Object into
     * that text.
     */
    private void set(String name, Object value) { values.put(name, String.valueOf(value)); }

    /**
     * Boolean.valueOf gives true only for "true", ignoring case; a missing value or any other text
     * reads as false.
     */
    public boolean getBooleanValue(int policyId) { return Boolean.valueOf(get("Boolean." + policyId)).booleanValue(); }
    public void setBooleanValue(int policyId, boolean value) { set("Boolean." + policyId, Boolean.valueOf(value)); }
    public int getNumber(int settingId) { return getInt("Number." + settingId); }
    public void setNumber(int settingId, int value) { set("Number." + settingId, Integer.valueOf(value)); }
    /**
     * An absent rule gives a RuleId built from 0.
     */
    public RuleId getRule(int policyId) { return new RuleId(getInt("Rule." + policyId)); }

    public int getTwainEnabled() { return getInt("TwainEnabled"); }
    public void setTwainEnabled(int value) { set("TwainEnabled", Integer.valueOf(value)); }
    public int getTwainCompressionLevel() { return getInt("TwainCompressionLevel"); }
    public void setTwainCompressionLevel(int value) { set("TwainCompressionLevel", Integer.valueOf(value)); }
    /**
     * An absent server reads as the empty string, not null.
     */
    public String getPasswordManagerServer() { String v = get("PasswordManagerServer"); return v == null ? "" : v; }
    public void setPasswordManagerServer(String value) { set("PasswordManagerServer", value); }

    public int getForceMode() { return getInt("ForceMode"); }
    public void setForceMode(int value) { set("ForceMode", Integer.valueOf(value)); }
    public int getCompressionLevel() { return getInt("CompressionLevel"); }
    public void setCompressionLevel(int value) { set("CompressionLevel", Integer.valueOf(value)); }
    public boolean isThresholdEnabled() { return Boolean.valueOf(get("ThresholdEnabled")).booleanValue(); }
    public void setThresholdEnabled(boolean value) { set("ThresholdEnabled", Boolean.valueOf(value)); }
    public int getLimitMillis() { return getInt("LimitMillis"); }
    public void setLimitMillis(int value) { set("LimitMillis", Integer.valueOf(value)); }
    public int getProgressiveLevel() { return getInt("ProgressiveLevel"); }
    public void setProgressiveLevel(int value) { set("ProgressiveLevel", Integer.valueOf(value)); }
    public boolean isProgressiveThresholdEnabled() { return Boolean.valueOf(get("ProgressiveThresholdEnabled")).booleanValue(); }
    public void setProgressiveThresholdEnabled(boolean value) { set("ProgressiveThresholdEnabled", Boolean.valueOf(value)); }
    public int getProgressiveLimitMillis() { return getInt("ProgressiveLimitMillis"); }
    public void setProgressiveLimitMillis(int value) { set("ProgressiveLimitMillis", Integer.valueOf(value)); }
    public boolean isHeavyweightEnabled() { return Boolean.valueOf(get("HeavyweightEnabled")).booleanValue(); }
    public void setHeavyweightEnabled(boolean value) { set("HeavyweightEnabled", Boolean.valueOf(value)); }
}
