package com.pelvaro.ima.Ext.Widgets.labels;

import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;

/** Turns a resource text into the text of a label. */
public class LabelText {
    private LabelText() { }

    /** text as a label shows it: without its mnemonic marker when stripMnemonic is true. */
    public static String format(String text, boolean stripMnemonic) {
        return stripMnemonic ? MnemonicUtil.stripMnemonic(text) : text;
    }
}
