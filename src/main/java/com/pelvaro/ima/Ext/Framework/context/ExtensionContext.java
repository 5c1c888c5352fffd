package com.pelvaro.ima.Ext.Framework.context;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

/** The console context an extension's panel is set up with (the farm connection). */
public class ExtensionContext extends FrameworkContext {
    public ExtensionContext(ImaConnection connection) { super(connection); }
}
