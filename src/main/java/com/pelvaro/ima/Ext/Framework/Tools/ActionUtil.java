package com.pelvaro.ima.Ext.Framework.Tools;

import javax.swing.Action;

/** Helpers for actions. */
public class ActionUtil {
    private ActionUtil() { }

    /** Gives the action the mnemonic key (0: none). */
    public static void setMnemonic(Action action, int mnemonic) {
        if (mnemonic != 0)
            action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonic));
    }
}
