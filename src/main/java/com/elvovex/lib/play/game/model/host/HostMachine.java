package com.elvovex.lib.play.game.model.host;

import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.store.WorldCoder;

import java.io.IOException;

/**
 * The machine side of the hosted game engine.
 */
public interface HostMachine extends WorldCoder, HostCoder {
		
		/**
		 * Returns the game info from the store.
		 */
		public Object getInfo(HostStore store) throws GameException, IOException;
		
		/**
		 * Updates the game data in the store.
		 */
		public void update(HostStore store) throws GameException, IOException;
		
		/**
		 * Processes the given game report.
		 */
		public void report(HostStore store, Object report) throws GameException, IOException;
		
		/**
		 * Publishes the given advert.
		 */
		public void publish(HostStore store, Object advert) throws GameException, IOException;
		
		/**
		 * Indicates that the game has been started.
		 */
		public void started(HostStore store) throws GameException, IOException;
		
}
