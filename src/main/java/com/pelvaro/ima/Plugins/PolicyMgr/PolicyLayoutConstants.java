/*
 * Shared java.awt.Insets for the rows of the policy property views, given as top, left, bottom and
 * right: headers and group labels sit 12 pixels in, options 24 and indented rows 32, with no
 * bottom gap.
 */
package com.pelvaro.ima.Plugins.PolicyMgr;

import java.awt.Insets;

/** The insets of the rows of the policy property views. */
public class PolicyLayoutConstants {
    /**
     * Holds only static constants and is never instantiated.
     */
    private PolicyLayoutConstants() { }

    public static final Insets INSETS_HEADER = new Insets(12, 12, 0, 12);
    public static final Insets INSETS_FIRST_CONTROL = new Insets(12, 12, 0, 12);
    public static final Insets INSETS_GROUP_LABEL = new Insets(12, 12, 0, 12);
    public static final Insets INSETS_FIRST_OPTION = new Insets(6, 24, 0, 12);
    public static final Insets INSETS_OPTION = new Insets(6, 24, 0, 12);
    public static final Insets INSETS_INDENTED_LABEL = new Insets(6, 32, 0, 12);
    public static final Insets INSETS_INDENTED_CONTROL = new Insets(3, 32, 0, 12);
    public static final Insets INSETS_FILLER = new Insets(0, 0, 0, 0);

    /**
     * A label and its field share one row: 6 pixels after the label and none before the field.
     */
    public static final Insets LABEL_INSETS = new Insets(12, 12, 0, 6);
    public static final Insets FIELD_INSETS = new Insets(12, 0, 0, 12);

    public static final Insets FIRST_OPTION_INSETS = new Insets(12, 24, 0, 12);
}
