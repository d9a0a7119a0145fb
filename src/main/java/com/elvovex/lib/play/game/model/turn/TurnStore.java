package com.elvovex.lib.play.game.model.turn;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.play.game.model.GameStore;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The store for turn-based games holding world, entries and changes.
 */
public interface TurnStore extends GameStore {

		/**
		 * Returns the world of this engine.
		 */
		public Object getWorld() throws IOException;
		
		/**
		 * Put the world of this engine.
		 */
		public void putWorld(Object world) throws IOException;

		/**
		 * Returns all entries mapped by account.
		 */
		public Map<Account, Object> getEntries() throws IOException;
		
		/**
		 * Returns the entry of given player account.
		 */
		public Object getEntry(Account player) throws IOException;

		/**
		 * Put the current entry for given account.
		 */
		public void putEntry(Account player, Object entry) throws IOException;

		/**
		 * Deletes the current entry of given account.
		 */
		public void clearEntry(Account player) throws IOException;
		
		/**
		 * Deletes all entries.
		 */
		public void clearEntries() throws IOException;

		/**
		 * Get game changes for a single turn.
		 */
		public Object getChange(long turn) throws IOException;

		/**
		 * Get game changes for a range of turns.
		 */
		public List<Object> getChanges(long lastSeen, long currentTurn) throws IOException;

		/**
		 * Deletes the game changes for a single turn.
		 */
		public void clearChange(long turn) throws IOException;
		
		/**
		 * Deletes the game changes for a turn range.
		 */
		public void clearChanges(long lastSeen, long currentTurn) throws IOException;
		
		/**
		 * Put the game changes for the given turn.
		 */
		public void putChange(long turn, Object change) throws IOException;
		
		// ---------------------------------------------------------------------------

		/**
		 * Triggers the next update at the given time.
		 */
		public void trigger(DateTime triggered) throws IOException;		
		
}
