package com.elvovex.lib.play.game.model;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * The game store giving an engine access to the game and its services.
 */
public interface GameStore {
	
		/**
		 * Returns the game information.
		 */
		public Game getGame() throws IOException;
		
		/**
		 * Publishes an update to the game information (except for the condition).
		 */
		public void updateGame(String scenario, String objective, String statement, String setting) throws IOException;

		/**
		 * Publishes an update to the game information.
		 */
		public void updateGame(String progress, BitGroup condition) throws IOException;

		/**
		 * Publishes an update to the game information.
		 */
		public void updateGame(String progress) throws IOException;

		/**
		 * Publishes an update to the game information.
		 */
		public void updateGame(DateTime inactive) throws IOException;

		/**
		 * Publishes an update to a player.
		 */
		public void updatePlayer(Account player, BitGroup condition) throws IOException;
		
		/**
		 * Returns the players that match the given condition set and mask.
		 */
		public AccountList getPlayers(BitGroup conditionSet, BitGroup conditionMask) throws IOException;
		
		// ---------------------------------------------------------------------------
	
		/**
		 * Appends a message for the given player.
		 */
		public void appendMessage(Account player, String message) throws IOException;
		
		// ---------------------------------------------------------------------------
		
		/**
		 * Reports the game result.
		 */
		public void reportGame(GameReport report) throws IOException;

		// ---------------------------------------------------------------------------
		
		/**
		 * Returns the status condition for the given player.
		 */
		public BitGroup getStatus(Account player) throws IOException;
		
		// ---------------------------------------------------------------------------
		
		/**
		 * Returns the global property adapter.
		 */
		public PropertyAdapter getGlobalAdapter() throws IOException;

		/**
		 * Returns the local property adapter specific for this game.
		 */
		public PropertyAdapter getLocalAdapter() throws IOException;

		/**
		 * Returns an event adapter for the given category.
		 */
		public EventAdapter getEventAdapter(long category) throws IOException;
		
		/**
		 * Returns the honor adapter.
		 */
		public HonorAdapter getHonorAdapter(long category) throws IOException;

		/**
		 * Returns the score adapter.
		 */
		public ScoreAdapter getScoreAdapter(long category) throws IOException;

		/**
		 * Returns the value adapter.
		 */
		public ValueAdapter getValueAdapter(long category) throws IOException;

		/**
		 * Returns the record adapter.
		 */
		public RecordAdapter getRecordAdapter() throws IOException;

		/**
		 * Returns the note adapter.
		 */
		public NoteAdapter getNoteAdapter() throws IOException;

		/**
		 * Returns the product adapter.
		 */
		public ProductAdapter getProductAdapter() throws IOException;
		
		/**
		 * Returns the user adapter.
		 */
		public UserAdapter getUserAdapter() throws IOException;
		
		/**
		 * Returns the user notifier.
		 */
		public UserNotifier getUserNotifier() throws IOException;
		
		/**
		 * Return the mail adapter.
		 */
		public MailAdapter getMailAdapter() throws IOException;		

}
