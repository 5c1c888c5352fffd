package com.pelvaro.ima.Ext.Framework.ui;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkDialog;

/** The controller of a FrameworkDialog: opens it, and is told when it shows and asked before it closes. */
public abstract class DialogController {
    private FrameworkDialog dialog;

    /** Links this controller to the dialog it runs. */
    public void attachDialog(FrameworkDialog dialog) { this.dialog = dialog; }

    /** Opens the dialog. */
    public abstract void onAction();

    /** Called when the dialog is shown (true) and when it has been closed (false). */
    public abstract void onShow(boolean shown);

    /** Whether the dialog may close; ok tells whether OK was the last command. */
    public abstract boolean canClose(boolean ok);
}
