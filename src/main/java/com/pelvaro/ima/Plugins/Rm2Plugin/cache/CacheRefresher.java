/*
 * Background thread that refreshes the application cache every ten minutes until requestStop is
 * called.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

public class CacheRefresher extends Thread {

	volatile boolean stopped;
	
	private final ApplicationCache cache;
	
	protected CacheRefresher(ApplicationCache cache) {
		this.cache = cache;
		this.stopped = false;
	}

	public void run() {
		while (!this.stopped) {
			try {
				sleep(10 * 60 * 1000); //10 minute wait
				// A stop requested during the sleep still lets this one refresh run.
				ApplicationCache.refreshOf(cache);
			}
			catch (InterruptedException e) {
				//interrupt received, do nothing.
			}
		}
	}
	
	public void requestStop() {
		this.stopped = true;
	}
}
