/*
 * Logs the JVM's free and total heap bytes at INFO once per interval on one low-priority
 * background thread, reached through a single shared instance. start launches that thread only
 * when none is registered. stop ends it by clearing the thread field, which the loop checks after
 * every sleep.
 */
package com.elvovex.lib.base.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * export class <code>MemoryTracker</code> regularily writes out the amount of free/total of memory
 * used by the JVM.
 */
public final class MemoryTracker implements Runnable {
	
	// A. INITIALIZE.
	
	// singleton.
	private static MemoryTracker memoryTracker = new MemoryTracker();
	
	/**
	 * @return default instance.
	 */
	public static MemoryTracker getInstance() {
		return memoryTracker;
	}
	
	// hidden constructor.
	private MemoryTracker() {
	}
	
	// B. FUNCTIONALITY.
	
	/**
	 * Starts tracking however no sooner than every 5 seconds.
	 */
	public void start() {
		start(5);
	}
	
	/**
	 * Starts tracking however each checkpoint is separated by at least this interval time.
	 * @param interval is the time between two checkpoints in seconds.
	 */
	public void start(int interval) {
		// remember interval i milliseconds.
		this.interval = interval * 1000;
		
		// if there was no previous track, restart...
		if (thread == null) {
			// Only reached when no tracker thread is registered; otherwise start just updated the
			// interval, and start(10) makes the running loop sleep 10000 ms from its next pause.
			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}
	
	/**
	 * Started thread tracks memory usage.
	 */
	public void run() {
		Runtime runtime = Runtime.getRuntime();
		Thread currentThread = Thread.currentThread();

		// The loop runs while this thread is still the registered one, so stop or a later
		// replacement thread makes it quit after its current sleep, up to one interval late.
		while (thread == currentThread) {
		    logger.log(Level.INFO, "Memory Free/Total: " + runtime.freeMemory() + "/" + runtime.totalMemory());
		    try {
		    	Thread.sleep( interval );
		    } catch (InterruptedException e) {
		        // An interrupt ends the loop by throwing out of run, which terminates this thread.
		        throw new IllegalThreadStateException();
		    }
		}
	}
	
	/**
	 * Stops tracking.
	 */
	public void stop() {
		thread = null;
	}

	// interval time between two correct separate checkpoints.
	private long interval;

	// monitoring thread.
	private Thread thread = null;
	
	// logger reference.
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

}
