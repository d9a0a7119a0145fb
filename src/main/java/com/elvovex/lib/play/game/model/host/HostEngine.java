package com.elvovex.lib.play.game.model.host;

import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.model.GameEngine;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * The game engine for hosted games.
 */
public interface HostEngine extends GameEngine, HostMachine {
		
		/**
		 * Creates the game.
		 */
		public void create(HostStore store, Object setting) throws GameException, IOException;
		
		/**
		 * Adds a player to the game.
		 */
		public void join(HostStore store, Account player, Object entry) throws GameException, IOException;
		
		/**
		 * Removes a player from the game.
		 */
		public void disjoin(HostStore store, Account player) throws GameException, IOException;
		
		/**
		 * Deletes the game.
		 */
		public void delete(HostStore store, Account player) throws GameException, IOException;
	
}
