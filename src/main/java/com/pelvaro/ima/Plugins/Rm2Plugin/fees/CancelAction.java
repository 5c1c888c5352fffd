/*
 * Action that passes button code 2 to its FeeDialog's controller when performed, with its label
 * taken from the i18n item given to the base class.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import java.awt.event.ActionEvent;

import com.pelvaro.ima.Ext.Framework.DataTypes.LocalizedAction;

class CancelAction extends LocalizedAction {
    private final FeeDialog owner;

    CancelAction( FeeDialog owner, String i18nItem) {
        super( i18nItem);
        this.owner =  owner;
    }

    public void actionPerformed( ActionEvent e)
    {
        FeeDialog.getController(owner).buttonPressed( 2);
    }
}
