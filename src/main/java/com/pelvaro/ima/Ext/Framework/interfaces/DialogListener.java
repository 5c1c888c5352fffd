package com.pelvaro.ima.Ext.Framework.interfaces;

/** Told of a dialog's life: opened (onLoad), closed (onUnload), its OK to be disabled, its data to be read again. */
public interface DialogListener {
    void onLoad(String dialogName);
    void onUnload(String dialogName);
    void disableOk(String dialogName);
    void refreshDialog(String dialogName);
}
