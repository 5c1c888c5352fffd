package com.pelvaro.ima.Ext.Framework.handler;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;

/** Receives the reply to a request (state 1 or 2 when it failed or timed out). */
public interface ResponseHandler {
    void handleResponse(ImaMessage reply);
}
