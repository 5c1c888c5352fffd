/*
 * Binds one service and function number to a public one-argument method of a target object, looked
 * up by reflection once in create. handles tests a message against that pair; handleResponse
 * invokes the method on the calling thread. AsyncModel and MessageDispatcher call handles first
 * and call handleResponse only on a match.
 */
package com.pelvaro.ima.Ext.Framework.messaging;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Calls a named method, taking one ImaMessage, of an object for the messages of one service and function. */
public class MessageHandler implements ResponseHandler {
    private final short service;
    private final int function;
    private final Object target;
    private final Method method;

    private MessageHandler(short service, int function, Object target, Method method) {
        this.service = service;
        this.function = function;
        this.target = target;
        this.method = method;
    }

    /**
     * Takes the first public method, inherited ones included, with that name and one parameter
     * that accepts an ImaMessage.
     */
    public static MessageHandler create(short service, int function, Object target, String methodName) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0].isAssignableFrom(ImaMessage.class))
                return new MessageHandler(service, function, target, m);
        }
        throw new IllegalArgumentException("No method " + methodName + "(ImaMessage) in " + target.getClass());
    }

    public boolean handles(ImaMessage message) {
        return message.getService() == service && message.getFunctionNumber() == function;
    }

    public void handleResponse(ImaMessage message) {
        try {
            method.invoke(target, message);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // An exception thrown by the target method is printed and swallowed, so a dispatch
            // loop goes on to its other handlers.
            e.getCause().printStackTrace();
        }
    }
}
