package com.elvovex.lib.play.game.model;

import com.elvovex.lib.exec.engine.model.Engine;
import com.elvovex.lib.play.game.control.GameException;

import java.io.IOException;

/**
 * The engine shared by HostEngine and TurnEngine.
 */
public interface GameEngine extends Engine {

		/**
		 * Initializes the game engine with the given setting.
		 */
		public void init(String setting) throws GameException, IOException;
		
}
