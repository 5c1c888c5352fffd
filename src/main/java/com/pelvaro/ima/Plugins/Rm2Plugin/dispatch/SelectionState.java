/*
 * Turns monitor and snooze actions on one metric into resource manager requests. Both go through
 * one private send, which addresses them to the server of the plug-in's current session.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.dispatch;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

/** Monitors or snoozes a metric (object, counter, instance) of the plug-in's current server. */
public class SelectionState {
    private final RmSalBase sal = new RmSalBase();

    public void monitor(String object, String counter, String instance) {
        send(RmSalBase.MONITOR, object, counter, instance);
    }

    public void snooze(String object, String counter, String instance) {
        send(RmSalBase.SNOOZE, object, counter, instance);
    }

    private void send(short function, String object, String counter, String instance) {
        // The server index is looked up on every call, so a change of the session's server between
        // calls is picked up.
        sal.sendMetricRequest(function, Messages.getPlugin().getSession().getServer().getIndex(), object, counter, instance);
    }
}
