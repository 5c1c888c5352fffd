package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

/*
 * Refresher class for server cache.
 * 
 */
public class ServerRefresher extends Thread {
	volatile boolean stopped;
    private final ServerCache owner;
		
	protected ServerRefresher(ServerCache owner) {
        this.owner = owner;
		this.stopped = false;			
	}
		
	/* 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		while (!this.stopped) {
			try {
				// Sleeps 600,000 ms per round. requestStop does not interrupt, so a stopped thread
				// still wakes, refreshes once and then exits.
				sleep(10 * 60 * 1000); //10 minute wait
				ServerCache.refreshOf(owner);
			}
			catch (InterruptedException InteruptedExceptionIgnored) {
				//interrupt received, do nothing.
			}
		}
	}
	
	public void requestStop() {
		this.stopped = true;
	}
}
