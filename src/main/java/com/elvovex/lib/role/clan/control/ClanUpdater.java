/*
 * Runs clan updates on a background thread that starts on construction, calling logic.update() and
 * then sleeping a minute, until close() is called. The volatile thread field is the stop flag: the
 * loop continues only while it still points at the running thread.
 */
package com.elvovex.lib.role.clan.control;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClanUpdater implements Runnable {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");	

	private ClanLogic logic;

	private volatile Thread thread;
	
	public ClanUpdater(ClanLogic logic) {
		this.logic = logic;
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * This clears the flag without interrupting the thread, so the loop stops only after the
	 * current update and sleep finish, up to a minute or more later.
	 */
	public void close() {
		thread = null;
	}

	@Override
	public void run() {		
		Thread currentThread = Thread.currentThread(); 
		
		while (thread == currentThread) {
			
			// update clans
			try {
				logic.update();
			} 
			catch (ClanException e) {
				try {
					logger.log(Level.INFO, "Exception updating clans.", e);
					// A failed update is also recorded through the logic's record adapter, under
					// the logic's name, with the exception message.
					logic.getRecordAdapter().recordError(logic.getName(), e.getMessage());
				}
				catch (IOException e2) {
					logger.log(Level.SEVERE, "Error logging error.", e);
				}
			}
			catch (Exception e) {
				logger.log(Level.SEVERE, "General update clan error.", e);
			}

			// sleep a minute as a minimum
			try {
				Thread.sleep(1000 * 60);
			} 
			catch (InterruptedException e) {				
				// An interrupted sleep is logged and the loop goes on; only the cleared flag ends
				// it.
				logger.log(Level.SEVERE, "Sleep error.", e);
			}
		}
	}

}
