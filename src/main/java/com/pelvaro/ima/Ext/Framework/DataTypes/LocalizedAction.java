package com.pelvaro.ima.Ext.Framework.DataTypes;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import javax.swing.AbstractAction;

/** A Swing action named by the text of an item of the plug-in's strings (the item itself when it has none). */
public abstract class LocalizedAction extends AbstractAction {
    protected LocalizedAction(String i18nItem) {
        super(Messages.getString(i18nItem));
    }
}
