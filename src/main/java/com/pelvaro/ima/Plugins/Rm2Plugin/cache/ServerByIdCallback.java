package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/**
 *
 * Implemented by objects that use the ServerByIdLookup class.
 * 
 */
 interface ServerByIdCallback {

	/**
	 * Called when the lookup for the server has finished.
	 * @param found whether the server was found
	 * @param hostId id of the server that was looked up
	 * @param server handle to the server
	 */
	public abstract void onResult(boolean found, int hostId, ImaId server);

}
