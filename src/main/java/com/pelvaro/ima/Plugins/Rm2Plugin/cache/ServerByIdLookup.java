package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/**
 * Helper class that is used by internal classes to look up a server by its host id.
 * 
 */
class ServerByIdLookup {

	ImaId server;
	int hostId;
	ServerByIdCallback callback;
    private final ServerCache owner;
	
	public ServerByIdLookup(ServerCache owner,int hostId, ServerByIdCallback callback){
        this.owner = owner;
		this.hostId = hostId;
		this.callback = callback;
		
		lookup();
	}
	
	/**
	 * Look up this object's host id.
	 */
	void lookup(){
        // Uses the owner's lookupClient rather than its comm server client. A request done at once
        // reports not found.
        if (this.owner.lookupClient.requestById(new ServerByIdQueryCallback(this),hostId).isDone()) {
            notifyResult(false);
        }
	}
	
	/**
	 * Call the callback with the found server.
	 */
	void notifyResult(boolean found){
		// With a null callback the result is ignored.
		if (callback != null)
			callback.onResult(found,this.hostId,server);
	}

	static ServerCache ownerOf(ServerByIdLookup lookup){
		return lookup.owner;
	}

}
