package com.pelvaro.ima.Ext.Widgets.views;

/**
 * The states of a policy rule as the property views compare them (Short, as the views'
 * Short.equals needs), and the state a view's own value applies in, by kind of view.
 */
public class ViewConstants {
    private ViewConstants() { }

    public static final Short STATE_DISABLED = Short.valueOf((short) 0);
    public static final Short STATE_ENABLED = Short.valueOf((short) 1);

    /** A setting's own value applies while the rule is enabled. */
    public static final Short SETTING_VIEW = STATE_ENABLED;
    public static final Short RULE_VIEW = STATE_ENABLED;
    public static final Short STATE_DEFAULT = STATE_ENABLED;
    public static final Short DEFAULT_VIEW_STATE = STATE_ENABLED;
}
