/*
 * Tracks whether a reply has arrived for an event and which result code it carried, so a waiting
 * task can poll isReplied and then read getStatus. The status starts as a failure result until a
 * code is recorded.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;

class EventReplyStatus
{
    protected volatile boolean replied;
    protected ImaResult status;
    private final ServerLightBoard owner;

    public EventReplyStatus(ServerLightBoard owner)
    {
        this.owner = owner;
        this.replied = false;
        this.status = new ImaResult(ImaResult.IMA_RESULT_FAILURE);
    }

    public boolean isReplied()
    {
        return replied;
    }

    public ImaResult getStatus()
    {
        return status;
    }

    public void setResultCode(int resultCode)
    {
        // The code is written before the volatile replied flag, so a thread that reads replied as
        // true also sees this code.
        status.code = resultCode;
        replied = true;
    }

    public void setStatus(ImaResult status)
    {
        // Only the code is copied from the argument into the existing status object.
        setResultCode(status.code);
    }

    public String toString()
    {
        if(replied)
        {
            return new StringBuffer().append("EventReplyStatus[").append(status).append("]").toString();
        }
        return "EventReplyStatus[waiting]";
    }
}
