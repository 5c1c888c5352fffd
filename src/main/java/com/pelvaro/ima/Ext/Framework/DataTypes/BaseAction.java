package com.pelvaro.ima.Ext.Framework.DataTypes;

import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;

import javax.swing.AbstractAction;

/** Base of the menu actions: the label is the resource text, shown without its mnemonic marker. */
public abstract class BaseAction extends AbstractAction implements ImaAction {
    protected BaseAction(String label) {
        super(MnemonicUtil.stripMnemonic(label));
    }
}
