package com.elvovex.lib.play.mode.control;

import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameReport;

import java.io.IOException;

/**
 * Mode handler manages games, players and all data records.
 *
 */
public interface ModeHandler {

	/**
	 * Reports the game and its outcome.
	 * 
	 * @param game
	 * @param report
	 * @throws ModeException
	 * @throws IOException
	 */
	public void reportGame(Game game, GameReport report) throws ModeException, IOException;
	
}
