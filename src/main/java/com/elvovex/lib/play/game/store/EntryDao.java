/*
 * Stores entry objects keyed by a game and a player account, with puts, single reads, removal by
 * player or by whole game, and a bulk read that returns entries for a list of players as a map
 * keyed by account.
 */
package com.elvovex.lib.play.game.store;

import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.util.Map;

public interface EntryDao {

	public void setup() throws IOException;
	
	public void put(Game game, Account player, Object entry) throws IOException;

	public void remove(Game game, Account player) throws IOException;
	
	public void remove(Game game) throws IOException;
	
	public Map<Account, Object> list(Game game, AccountList players) throws IOException;
	
	public Object get(Game game, Account player) throws IOException;

}
