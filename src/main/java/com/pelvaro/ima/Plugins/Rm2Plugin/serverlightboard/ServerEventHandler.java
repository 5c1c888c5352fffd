/*
 * Passes each event to the board's dispatcher and, when the event's user data is an
 * EventReplyStatus, records the result there so that a waiting progress task sees the reply.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.events.EventHandler;

class ServerEventHandler implements EventHandler
{
    private final ServerBoardHolder holder;

    ServerEventHandler(ServerBoardHolder holder)
    {
        this.holder = holder;
    }

    public int handleEvent(ImaMessage event)
    {
        ImaResult result = ServerLightBoard.getEventDispatcher(ServerBoardHolder.getBoard(holder)).dispatch(event);
        try
        {
            ((EventReplyStatus)event.getUserData()).setStatus(result);
        }
        catch (NullPointerException e)
        {
        }
        catch (java.lang.ClassCastException e)
        {
        }
        // Returns 0 whatever the dispatch produced, including when null user data or user data of
        // another type stopped the result from being recorded.
        return 0;
    }
}
