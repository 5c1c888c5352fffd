/*
 * A UserDataListener that ignores every callback and returns null from getRequestFilter, so a
 * user-data request given this callback has no effect on the client when it completes.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.callbacks.UserDataListener;

import java.util.Vector;

class NoOpCallback implements UserDataListener
{
   private final MembersPage page;
   NoOpCallback(MembersPage page)
   {
      this.page = page;
   }
	
	public void usersReceived(Vector users,
                             boolean result,
                             boolean fromcache)
   {
   }

   public Vector getRequestFilter()
   {
      return null;
   }

   public void userDataReceived(ImaMessage umData)
   {
   }

   public void requestFinished()
   {
      // Just ignore this callback.
   }
}
