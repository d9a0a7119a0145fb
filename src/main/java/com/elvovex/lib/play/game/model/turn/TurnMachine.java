package com.elvovex.lib.play.game.model.turn;

import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.store.WorldCoder;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.List;

/**
 * The machine side of the turn-based game engine.
 */
public interface TurnMachine extends WorldCoder, TurnCoder {
		
		/**
		 * Returns the world of the game for the given player.
		 */
		public Object getWorld(TurnStore store, Account player) throws GameException, IOException;

		/**
		 * Returns the changes of the given turn for the given account.
		 */
		public Object getChange(TurnStore store, Account player, long index) throws GameException, IOException;

		/**
		 * Returns the changes of the given turn range for the given account.
		 */
		public List<Object> getChanges(TurnStore store, Account player, long lastSeen, long currentTurn) throws GameException, IOException;

		/**
		 * Updates the game data in the store.
		 */
		public void update(TurnStore store, Account player) throws GameException, IOException;

		/**
		 * Resets the current player entry.
		 */
		public void reset(TurnStore store, Account player) throws GameException, IOException;

		/**
		 * Creates the game with the given data.
		 */
		public void create(TurnStore store, Object data) throws GameException, IOException;

		/**
		 * Processes the command of a player.
		 */
		public void command(TurnStore store, Account player, Object command) throws GameException, IOException;

		/**
		 * Submits the current player entry.
		 */
		public void submit(TurnStore store, Account player, Object session) throws GameException, IOException;

		/**
		 * Starts the game. 
		 */
		public void start(TurnStore store, Account player) throws GameException, IOException;

}
