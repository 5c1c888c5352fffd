package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

import com.pelvaro.ima.Ext.CommAppSAL.CommAppClient;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaId;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.events.ApplicationEvents;
import com.pelvaro.ima.Plugins.Rm2Plugin.fms.FmsManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ApplicationCacheListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ApplicationChangeListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.FmsChangeListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.request.RequestSemaphore;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Cache of application ids and names.
 * UI is updated through the listener so when the underlying cache changes the updates are sent to the
 * UI
 *
 */
public class ApplicationCache implements ApplicationChangeListener, FmsChangeListener {

	private RequestSemaphore cacheLock;
	private CommAppClient commAppClient;
	private Vector listeners;
	/**
	 * appToName and nameToApp are kept as inverses; every store, remove and replace changes both
	 * together (a name that another id took stays mapped to that id).
	 */
	private Hashtable /* key is application id, value is application name */appToName;
	private Hashtable /* key is application name, value is application id */nameToApp;

	private static ApplicationCache instance = null;

	private CacheRefresher refresher;
	/**
	 * Set false by reloadAll and true again by shutdown. refreshIfNeeded only refreshes the FMS
	 * data while it is false.
	 */
	private boolean stopped;

	/**
	 * Debug view of the cache entries. It updates when the cache changes through the update listener 
	 */
	ApplicationCachePanel view;

	static {
		// Created eagerly when the class loads, so Messages.getConnection() must already be
		// usable the first time any static member is touched.
		instance = new ApplicationCache();
	}

	private ApplicationCache() {
		this.stopped = true;
		this.cacheLock = new RequestSemaphore();
		this.commAppClient = new CommAppClient(Messages.getConnection());
		this.listeners = new Vector();
		this.appToName = new Hashtable();
		this.nameToApp = new Hashtable();
	}

	/**
	 *  Look up the application name for the input application id using the cache.
	 */
	public static String lookupName(ImaId applicationId) {
		return instance.nameFor(applicationId);
	}

	/**
	 *  Look up the application id for the input application name using the cache.
	 */
	public static ImaId lookupApp(String applicationName) {
		return instance.appFor(applicationName);
	}

	public static int size() {
		// Counts ids. If two ids share a name, nameToApp holds one entry for it, so the number of
		// names can be smaller.
		return instance.appToName.size();
	}

	/**
	 * Returns the set of application names. The names are always in sync with the application ids
	 */
	public static java.util.Enumeration appNames() {
		return instance.nameKeys();
	}

	/**
	 * Returns the set of application ID stored in the cache.
	 */
	public static java.util.Enumeration apps() {
		return instance.appKeys();
	}

	public static void registerListener(ApplicationCacheListener appCacheListener) {
		instance.addUpdateListener(appCacheListener);
	}

	public static void unregisterListener(ApplicationCacheListener appCacheListener) {
		instance.removeUpdateListener(appCacheListener);
	}
	
	
	
	public static void reload(){
		instance.reloadAll();
	}

	public static void shutdown() {
		instance.stopRefresher();
		ApplicationEvents.removeListener(instance);
		FmsManager.removeListener(instance);
	}

	/**
	 * Stops the refresher first, then empties listeners and both maps without notifying anyone.
	 */
	public static void clearAll(){
		shutdown();
		instance.listeners.clear();
		instance.appToName.clear();
		instance.nameToApp.clear();
	}


	private synchronized String nameFor(ImaId applicationId) {
		return (String) this.appToName.get(applicationId);
	}

	private synchronized ImaId appFor(String appName) {
		return (ImaId) this.nameToApp.get(appName);
	}

	/**
	 * Hashtable enumerations are live and not fail-fast. The lock covers only their creation, and
	 * after replaceMaps an older enumeration keeps walking the discarded table.
	 */
	private synchronized java.util.Enumeration nameKeys() {
		return this.nameToApp.keys();
	}

	private synchronized java.util.Enumeration appKeys() {
		return this.appToName.keys();
	}

	/**
	 * Discards all application info and listeners, registers for notifications
	 * and requests the data again.
	 */
	private synchronized void reloadAll() {
		// Existing listeners are dropped, so every view must register again after a reload.
		stopRefresher();
		stopped = false;
		this.listeners.clear();
		this.appToName.clear();
		this.nameToApp.clear();
		ApplicationEvents.addListener(this);
		FmsManager.addListener(this);
		startRefresher();
		refreshIfNeeded();
	}

	/**
	 * The thread is not interrupted, so it may run one more refresh when its current sleep ends.
	 */
	private void stopRefresher() {
		stopped = true;
		if (this.refresher != null) {
			this.refresher.requestStop();
			this.refresher = null;
		}
	}
	
	private void startRefresher() {
		this.refresher = new CacheRefresher(this);
		this.refresher.start();
	}

	/**
	 * A new application triggers a full refresh rather than inserting one entry.
	 */
	public void applicationAdded(ImaId applicationId) {
		refreshIfNeeded();
	}

	public void removeApp(ImaId applicationId) {
		removeEntry(applicationId, true);
	}

	public void putApp(ImaId applicationId, String applicationName) {
		replaceEntry(applicationId, applicationName);
	}

	public void primaryFmsChanged(int newId) {
		refreshIfNeeded();
	}

	/**
	 * Requests go only to the primary FMS, so a secondary change needs no refresh.
	 */
	public void secondaryFmsChanged(int newId) {
	}

	private synchronized void storeEntry(
		ImaId applicationId,
		String applicationName,
		boolean notify) {
		this.appToName.put(applicationId, applicationName);
		// A name already mapped to another id is overwritten, so that name then resolves to the
		// newest id.
		this.nameToApp.put(applicationName, applicationId);

		if (notify)
			notifyListeners();
	}

	private synchronized void removeEntry(ImaId applicationId, boolean notify) {
		String name = (String) this.appToName.get(applicationId);
		if (name != null) {
			this.appToName.remove(applicationId);
			this.nameToApp.remove(name, applicationId);
			if (notify)
				notifyListeners();
		}
	}

	/**
	 * Replaces the entry if the application id already exists.
	 *
	 */
	private synchronized void replaceEntry(
		ImaId applicationId,
		String applicationName) {
		//remove everything with the input application Id
		removeEntry(applicationId, false);

		//store the input application id with the input name
		storeEntry(applicationId, applicationName, false);
		// Removing first drops a stale name: renaming id 7 from "Word" to "Writer" would otherwise
		// leave "Word" mapped to 7. Listeners hear one update, not two.
		notifyListeners();
	}

	/**
	 * Causes the cache to be refreshed with the data contained in the input appToName
	 * and nameToApp.
	 */
	private synchronized void replaceMaps(Hashtable appToName, Hashtable nameToApp) {
		// The given tables are adopted without copying and replace both maps in one locked step.
		this.appToName = appToName;
		this.nameToApp = nameToApp;
		notifyListeners();
	}

	private synchronized void addUpdateListener(ApplicationCacheListener updateListener) {
		// A listener already present is not added again, so each one is notified once per change.
		if (!this.listeners.contains(updateListener))
			this.listeners.add(updateListener);
	}

	private synchronized void removeUpdateListener(ApplicationCacheListener updateListener) {
		this.listeners.remove(updateListener);
	}

	/**
	 * Listeners run on the calling thread while the cache lock is held. A listener may call back
	 * into the cache because the monitor is reentrant.
	 */
	private synchronized void notifyListeners() {
		for (int i = 0; i < this.listeners.size(); i++) {
			((ApplicationCacheListener) this.listeners.elementAt(i)).applicationCacheUpdated();
		}
	}

	/**
	 * Asynchronously refreshes the FMS information in the cache
	 */
	private void refreshIfNeeded() {

		// Not synchronized, so the send goes out without the cache lock. If it already reports
		// done on return and the cache is between reload and shutdown, the FMS data is refreshed
		// too.
		if(this.cacheLock.send((short) 4117, 
							 FmsManager.getPrimaryFms(), 
							 RequestSemaphore.DEFAULT_WAIT, 
							 new CacheRefresh(this)).isDone()){
			if (stopped == false){
				FmsManager.refresh();
			}
		}
	}
	
	private void performRefresh() {
	}
	

	/**
	 * Name used when debugging the listeners
	 */
	public String toString() {
		return "ApplicationCache: " ;
	}

	// Accessors for the helper classes of this package.

	static boolean stoppedOf(ApplicationCache cache) {
		return cache.stopped;
	}

	static void replaceMapsOf(ApplicationCache cache, Hashtable appToName, Hashtable nameToApp) {
		cache.replaceMaps(appToName, nameToApp);
	}

	static void refreshOf(ApplicationCache cache) {
		cache.refreshIfNeeded();
	}

	/**
	 * Returns the live id-to-name table, not a copy.
	 */
	static Hashtable nameMapOf(ApplicationCache cache) {
		return cache.appToName;
	}

	/**
	 * Returns the live name-to-id table, not a copy.
	 */
	static Hashtable appMapOf(ApplicationCache cache) {
		return cache.nameToApp;
	}

	static void removeEntryOf(ApplicationCache cache, ImaId applicationId, boolean notify) {
		cache.removeEntry(applicationId, notify);
	}

	static ApplicationCache getInstance() {
		return instance;
	}

	static Vector listenersOf(ApplicationCache cache) {
		return cache.listeners;
	}

}
