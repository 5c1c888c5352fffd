package com.pelvaro.ima.Ext.Framework.DataTypes;

/** Receives a FrameworkDialog's commands (16 OK, 4 Cancel, 32 Help) whose bit is in its mask. */
public abstract class CommandKeyHandler {
    final int mask;

    protected CommandKeyHandler(int mask) { this.mask = mask; }

    /** Handles one command code; true when it was handled. */
    public abstract boolean handleKey(int code);
}
