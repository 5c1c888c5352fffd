package com.pelvaro.ima.Ext.Framework.callbacks;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;

import java.util.Vector;

/** The caller of a user-data request (UserDataService.requestUsers), told of its result on the Swing thread. */
public interface UserDataListener {
    /** The entries (UserAccount, UserGroup, UserServer) the farm holds; result false when the request failed. */
    void usersReceived(Vector users, boolean result, boolean fromcache);

    /** The entry types wanted (Integer UserEntry.TYPE_*), null for all. */
    Vector getRequestFilter();

    /** The farm's reply itself (not called when the entries came from the cache). */
    void userDataReceived(ImaMessage umData);

    /** Called last, once the request is done. */
    void requestFinished();
}
