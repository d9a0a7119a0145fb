package com.elvovex.lib.play.game.model.host;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.play.game.model.GameStore;

import java.io.IOException;

/**
 * The store for hosted games holding the world.
 */
public interface HostStore extends GameStore {

		/**
		 * Returns the world of this engine.
		 */
		public Object getWorld() throws IOException;
		
		/**
		 * Sets/replaces the world of this engine.
		 */
		public void putWorld(Object world) throws IOException;

		// ---------------------------------------------------------------------------

		/**
		 * Triggers the next update at the given time.
		 */
		public void trigger(DateTime triggered) throws IOException;		
		
}
