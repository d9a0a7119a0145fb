/*
 * Background loop that calls ChatLogic.update about every five seconds on a thread started by the
 * constructor, logging failures and continuing; close stops it by clearing the thread field the
 * loop compares against.
 */
package com.elvovex.lib.comm.chat.control;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Thread for processing of chat updates. */
public class ChatUpdater implements Runnable {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private ChatLogic logic;
	/**
	 * Volatile so that the null written by close is seen by the loop thread.
	 */
	private volatile Thread thread;
	
	public ChatUpdater(ChatLogic logic) {
		this.logic = logic;
		
		// start the thread...
		thread = new Thread(this);
		thread.start();
	}
	
	public void close() {
	    // The loop ends once the current pass, including its five-second sleep, finishes.
	    this.thread = null;
	}

	@Override
	public void run() {
		Thread currentThread = Thread.currentThread();
		while(thread == currentThread) {
			try {
				// update the chat...
				logic.update();
			} catch (ChatException e) {
			    try {
			    	logger.log(Level.INFO, "Exception updating chat.", e);
			        // ChatExceptions are also recorded through the record adapter under the
			        // logic's name.
			        logic.getRecordAdapter().recordError(logic.getName(), e.getMessage());
			    } catch (IOException f) {
			    	logger.log(Level.SEVERE, "Error logging error.", e);
			    }
			} catch (Exception e) {
				logger.log(Level.SEVERE, "General update chat error.", e);
			}
			
			try {
				// wait 5 seconds between updates
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				logger.log(Level.SEVERE, "Sleep error.", e);
			}
		}
	}
	
}
