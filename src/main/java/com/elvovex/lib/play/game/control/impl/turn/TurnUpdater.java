/*
 * Polls for games that are due and updates them on its own background thread. The constructor
 * starts the thread at once; each pass asks TurnLogic.getUpdateList for games, updates each one
 * with no acting account, and then sleeps five seconds. A failure on one game is logged and does
 * not stop the rest of the pass, and close ends the loop at its next check.
 */
package com.elvovex.lib.play.game.control.impl.turn;

import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.GameUpdater;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TurnUpdater implements GameUpdater, Runnable {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private TurnLogic logic;
	/**
	 * Volatile so that close(), called from another thread, is seen by the loop in run().
	 */
	private volatile Thread thread;

	public TurnUpdater(TurnLogic logic) {
		this.logic = logic;
		
		thread = new Thread(this);
		thread.start();
	}
	
	@Override
	public void close() {
		// Does not interrupt the thread; the loop stops only after its current pass and sleep, up
		// to five seconds later.
		thread = null;
	}

	@Override
	public void run() {
		Thread currentThread = Thread.currentThread();
		// Compares with the thread that started it, so clearing the field in close() is the only
		// way the loop ends.
		while(thread == currentThread) {
			// get a list of games to update
			GameList games = null;
			try {
				games = logic.getUpdateList();
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Error obtaining update list.", e);
			}
			
			// update each game
			for (int i = 0; games != null && i < games.size(); i++) {
				Game game = games.get(i);
				
				try {
					// GameException is logged at INFO and also recorded through the record adapter
					// under the logic's name, while any other failure is only logged at SEVERE.
					logic.update(game);
				} catch (GameException e) {
					try {
						logger.log(Level.INFO, "Exception updating game.", e);
						
						// record the message in the data alert...
						logic.getRecordAdapter().recordError(logic.getName(), e.getMessage());
					} catch (IOException e1) {
						logger.log(Level.SEVERE, "Error logging error.", e1);
					}
				} catch (Exception e) {
					// note: ignore any update errors
					logger.log(Level.SEVERE, "General update game error.", e);
				}
			}
			
			try {
				// An interrupt is logged and the loop keeps running; only close() stops it.
				Thread.sleep(5000);  // 5s
			} catch (InterruptedException e) {
				logger.log(Level.SEVERE, "Sleep error.", e);
			}
		}
	}

}
