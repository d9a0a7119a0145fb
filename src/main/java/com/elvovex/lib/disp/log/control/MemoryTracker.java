/*
 * Logs free and total JVM heap at INFO level from one shared low-priority background thread,
 * repeating after a fixed pause.
 */
package com.elvovex.lib.disp.log.control;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class MemoryTracker implements Runnable {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private static MemoryTracker memoryTracker = new MemoryTracker();
	
	private Thread thread = null;
	private long interval;

 	private MemoryTracker() {
 		// singleton, don't allow instantiation
 	}
 	
 	public static MemoryTracker getInstance() {
 		return memoryTracker;
 	}
 	
	public void start() {
		start(5);
	}
	
	public void start(int seconds) {
		// Seconds become milliseconds, so start() sleeps 5000 ms; calling start again while
		// running only changes the pause used on later passes.
		this.interval = seconds * 1000;
		if (thread == null) {	  	 
			// create new thread
			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			
			// go !
			thread.start();
		}
	}

	public void run() {		
		// start memory tracker
		Runtime runtime = Runtime.getRuntime();
 		Thread current = Thread.currentThread();
 		// The loop ends once stop clears thread or a later start installs a new one, checked after
 		// each sleep.
 		while (thread == current) {
 			// log memory
			logger.log(Level.INFO, "Memory Free/Total: " + runtime.freeMemory() + "/" + runtime.totalMemory());

			// wait some time
 			try {
 				Thread.sleep(interval);
 			} catch (InterruptedException e) {
 				throw new IllegalThreadStateException();
 			}
 		}
 	}

	public void stop() {
 		thread = null;
 	}

}
