package com.pelvaro.ima.Ext.Framework.Tools;

import javax.swing.JLabel;

/** The framework's label texts (ClientApp's bundle), whose mnemonics are marked as MnemonicUtil reads them. */
public class ResourceText {
    private ResourceText() { }

    /** The text of key without its mnemonic marker. */
    public static String getString(String key) {
        return MnemonicUtil.stripMnemonic(ClientApp.getString(key, null));
    }

    /** Gives the label the mnemonic marked in the text of key. */
    public static void setMnemonic(JLabel label, String key) {
        MnemonicUtil.setMnemonic(label, ClientApp.getString(key, null));
    }
}
