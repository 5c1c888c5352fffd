package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;

/**
 * Looks up the address and name of the server that has a host id and reports them to a callback.
 */
public class HostIdLookup {

	int hostId;
	ImaId server;
	String hostName;
	boolean found = false;
	ServerLookupCallback callback;
	boolean blocking = false;
    private final ServerCache owner;

	/**
	 * Constructor
	 * @param hostId id of server to lookup
	 * @param callback Callback to notify results to
	 */
	public HostIdLookup(ServerCache owner, int hostId, ServerLookupCallback callback, boolean blockingFlag){
        this.owner = owner;
		this.blocking = false;
		this.hostId = hostId;
		this.callback = callback;
		this.blocking = blockingFlag;
		// Runs the lookup from the constructor. Every field must be set before this line, and the
		// callback may fire before construction finishes.
		lookup();
	}

	/**
	 * Perform the lookup for the server corresponding to the hostId
	 */
	public void lookup(){
		// If the request already reports done on return, the callback gets the current fields.
		if(ServerCache.commSrvClientOf(this.owner).requestById(new HostIdQueryCallback(this),this.hostId).isDone()){
			notifyCallback();
		}
	}

	/**
	 * Resolves the server name for the host id.
	 */
	void lookupByName(){
		new ServerNameResolver(this.owner,hostId,new HostIdResolveCallback(this));
	}

	/**
	 * Looks up the server by its host id.
	 */
	void lookupById(){
		new ServerByIdLookup(this.owner, hostId, new HostIdByIdCallback(this));
	}

	/**
	 * Callback to the caller of a lookup class for a single server id.
	 */
	void notifyCallback(){
		// A null callback is allowed; the result is then dropped.
		if(callback != null)
			callback.onResult(found,hostId,server,hostName);
	}

	static ServerCache ownerOf(HostIdLookup lookup){
		return lookup.owner;
	}

}
