package com.pelvaro.ima.Ext.Framework.Tools;

import com.pelvaro.ima.Ext.Framework.ui.controls.ControlWrapper;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Reads the mnemonic marker of a resource text: the character after the first '&' is the
 * mnemonic ("&High threshold:" shows "High threshold:" with H underlined); "&&" is a plain '&'.
 */
public class MnemonicUtil {
    private MnemonicUtil() { }

    /** The mnemonic key of text (upper case), or 0 when it has no marker. */
    public static int getMnemonic(String text) {
        int i = marker(text);
        return i < 0 ? 0 : Character.toUpperCase(text.charAt(i + 1));
    }

    /** The text without its mnemonic marker. */
    public static String stripMnemonic(String text) {
        if (text == null)
            return null;
        int i = marker(text);
        String plain = i < 0 ? text : text.substring(0, i) + text.substring(i + 1);
        return plain.replace("&&", "&");
    }

    /** Sets the label's mnemonic from the marked text. */
    public static void setMnemonic(JLabel label, String text) {
        label.setDisplayedMnemonic(getMnemonic(text));
    }

    /** Sets the mnemonic of a button control (an option, a check box) from the marked text. */
    public static void setMnemonic(ControlWrapper control, String text) {
        ((AbstractButton) control.getComponent()).setMnemonic(getMnemonic(text));
    }

    private static int marker(String text) {
        for (int i = 0; text != null && i < text.length() - 1; i++) {
            if (text.charAt(i) == '&') {
                if (text.charAt(i + 1) != '&')
                    return i;
                i++;
            }
        }
        return -1;
    }
}
