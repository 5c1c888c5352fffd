package com.pelvaro.ima.Ext.Framework.messaging;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;

import java.util.Vector;

/** Routes the messages nobody waits for (events, unmatched replies) to the handlers of their service and function. */
public class MessageDispatcher {
    private final Vector handlers = new Vector();

    public void addHandler(MessageHandler handler) { handlers.add(handler); }

    /** Returns how many handlers took the message. */
    public int dispatch(ImaMessage message) {
        Object[] all = handlers.toArray();
        int count = 0;
        for (int i = 0; i < all.length; i++) {
            MessageHandler h = (MessageHandler) all[i];
            if (h.handles(message)) {
                message.rewind();
                h.handleResponse(message);
                count++;
            }
        }
        return count;
    }
}
