package com.elvovex.lib.play.mode.model.direct;

import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.model.ModeStore;

import java.io.IOException;

/**
 * The direct store is the bridge between the game and the outside.
 */
public interface DirectStore extends ModeStore {
	
	/**
	 * Adds access to the single game this store is bound to, on top of the shared mode adapters.
	 */
	public Game getGame() throws IOException;
	
}
