/*
 * Starts a background thread in its constructor. Every 30 seconds it asks the DirectLogic for its
 * inactive games and deletes each one with a null account. A failure on one game is logged, and
 * ModeException and IOException are also recorded through the record adapter; the loop then moves
 * on to the next game. close stops the loop by clearing the thread field, which the loop compares
 * against its own running thread.
 */
package com.elvovex.lib.play.mode.control.impl.direct;

import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.ModeUpdater;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Engine updater functions. In this case, we try to clean up totally abandoned games.
 * 
 */
public class DirectUpdater implements ModeUpdater, Runnable {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private DirectLogic logic;
	/**
	 * Volatile so the worker thread sees the null written by close.
	 */
	private volatile Thread thread;
	
	public DirectUpdater(DirectLogic logic) {
		this.logic = logic;
		
		// The thread starts as soon as the object is constructed, before any caller can use it.
		thread = new Thread(this);
		thread.start();
	}
	
	@Override
	public void close() {
		// Does not interrupt the thread; the loop ends at its next check, which can be up to 30
		// seconds later while it sleeps.
		thread = null;
	}
	
	@Override
	public void run() {
		Thread currentThread = Thread.currentThread();
		while (thread == currentThread) {
			// get list of all games to be deleted
			GameList inactives = null; 
			try {
				inactives = logic.getInactiveList();
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Error obtaining inactive list.", e);
			}

			// A failed list fetch leaves inactives null, which skips deletion for that round.
			for (int i=0; inactives != null && i<inactives.size(); i++) {
				Game inactive = inactives.get(i);
				try {
					// The null account marks a deletion that no user asked for.
					logic.deleteGame(inactive, null);
				} catch (ModeException e) {
					try {
						logger.log(Level.INFO, "Exception deleting game.", e);
						logic.getRecordAdapter().recordError(logic.getName(), e.getMessage());
					} catch (IOException e1) {
						logger.log(Level.SEVERE, "Error logging error.", e);
					}
				} catch (IOException e) {
					try {
						logger.log(Level.SEVERE, "I/O error for deleting game.", e);
						logic.getRecordAdapter().recordError(logic.getName(), e.getMessage());
					} catch (IOException e1) {
						logger.log(Level.SEVERE, "Error logging error.", e);
					}
				} catch (Exception e) {
					logger.log(Level.SEVERE, "General delete game error.", e);
				}
			}
			
			try {
				// check updates every 30 seconds
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				logger.log(Level.SEVERE, "Sleep error.", e);
			}
		}
	}

}
