package com.pelvaro.ima.Plugins.Rm2Plugin.util;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

/** The server of the plug-in's session: the one selected in the console (0 when none). */
public class SelectedServer {
    private SelectedServer() { }

    public static int getIndex() {
        return Messages.getPlugin().getSession() == null ? 0 : Messages.getPlugin().getSession().getServer().getIndex();
    }
}
