package com.elvovex.lib.play.game.model.turn;

import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.model.GameEngine;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * The game engine for turn-based games. 
 */
public interface TurnEngine extends GameEngine, TurnMachine {
		
		/**
		 * Creates the game.
		 */
		@Override
		public void create(TurnStore store, Object setting) throws GameException, IOException;
		
		/**
		 * Adds a player to the game.
		 */
		public void join(TurnStore store, Account player, Object entry) throws GameException, IOException;
		
		/**
		 * Removes a player from the game.
		 */
		public void disjoin(TurnStore store, Account player) throws GameException, IOException;
		
		/**
		 * Deletes the game.
		 */
		public void delete(TurnStore store, Account player) throws GameException, IOException;
	
}
