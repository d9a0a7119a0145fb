package com.elvovex.lib.play.game.control.impl.host;

import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.GameUpdater;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The global game updater.
 */
public class HostUpdater implements GameUpdater, Runnable {

	static {
		// gets logger
		logger = Logger.getLogger("com.elvovex.lib");
	}
	
	/** The logger to use. */
	private static Logger logger;
	
	/** The logic to use. */
	private HostLogic logic;
	
	/** The running thread. */
	private volatile Thread thread;
	
	public HostUpdater(HostLogic logic) {
		this.logic = logic;
		this.thread = new Thread(this);
		// The thread starts from the constructor, so updates begin as soon as the updater is
		// created.
		this.thread.start();
	}
	
	@Override
	public void close() {
		// Clearing the field stops the loop after its current pass and sleep; the thread is not
		// interrupted or joined.
		this.thread = null;
	}
	
	@Override
	public void run() {
		// runs while allowed...
		final Thread currentThread = Thread.currentThread();
		// The loop runs only while this thread is still the registered one, which close ends by
		// nulling the field.
		while (this.thread == currentThread) {
			// list of all games that need updating
			GameList list = null;
			try {
				// If listing fails, the error is logged and this pass skips updates instead of
				// ending the thread.
				list = this.logic.getUpdateList();
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Error obtaining update list.", e);
			}
			
			// run updates
			for (int i = 0; list != null && i < list.size(); i++) {
				Game game = list.get(i);
				try {
					// Each game is updated in its own try so one failure does not stop the
					// remaining games.
					this.logic.update(game);
				} catch (GameException e) {
					try {
						// report exception as info
						logger.log(Level.INFO, "Exception updating game.", e);
						// Game exceptions are expected outcomes, so they are logged at info level
						// and also written to the record adapter under the logic name.
						this.logic.getRecordAdapter().recordError(this.logic.getName(), e.getMessage());
					} catch (IOException ee) {
						logger.log(Level.SEVERE, "Error logging error.", e);
					}
				} catch (Exception e) {
					// critical exception...
					logger.log(Level.SEVERE, "General update game error.", e);
				}
			}
			
			// wait a little
			try {
				// Pauses five seconds between passes, so a due game waits up to that long plus the
				// duration of the previous pass.
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				logger.log(Level.SEVERE, "Sleep error.", e);
			}
		}
	}
	
}
