package com.elvovex.lib.comm.news.control;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A thread that periodically executes the news engine.
 * 
 */
public class NewsUpdater implements Runnable {

	// logger
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private NewsLogic logic;
	
	private volatile Thread thread;
	
	/**
	 * The worker thread starts at once, so logic must be fully set up before this is constructed.
	 */
	public NewsUpdater(NewsLogic logic) {
		this.logic = logic;
		
		// start monitor loop
		this.thread = new Thread(this);
		this.thread.start();
	}
	
	/**
	 * Clearing the field ends the loop after the current pass and sleep; the running thread is not
	 * interrupted.
	 */
	public void close() {
		// kill thread
		this.thread = null;
	}
	
	@Override
	public void run() {
		Thread currentThread = Thread.currentThread();
		
		// Loops only while this thread is still the registered one, which is how close() stops it.
		while (thread == currentThread) {
			// update news
			try {
				logic.update();
			} catch (NewsException e) {
				try {
					logger.log(Level.INFO, "Exception updating news.", e);
					// NewsExceptions are also recorded through the record adapter under the
					// logic's name.
					logic.getRecordAdapter().recordError(logic.getName(), e.getMessage());
				} catch (IOException es) {
					logger.log(Level.SEVERE, "Error logging error.", e);
				}
			} catch (Exception e) {
				logger.log(Level.SEVERE, "General update news error.", e);
			}
			
			// let other threads run and sleep
			try {
				// check once a minute
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				logger.log(Level.SEVERE, "Sleep error.", e);
			}
		}
	}
	
}
