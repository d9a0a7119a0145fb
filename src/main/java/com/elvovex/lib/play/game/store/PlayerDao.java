/*
 * Declares how GamePlayer records are stored. Records are created, updated whole, removed singly,
 * cleared for a whole game, and read either by their own id or by a game and account pair. A
 * second update takes a game, an account and a BitGroup, so flags can be changed without a full
 * GamePlayer. Sizes and paged lists are offered per game and per account, each with a variant
 * taking withFlags and withoutFlags groups. count answers for one game, and counts returns a
 * LongList for a whole GameList.
 */
package com.elvovex.lib.play.game.store;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.game.model.GamePlayer;
import com.elvovex.lib.play.game.model.GamePlayerList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

public interface PlayerDao {

	public void setup() throws IOException;
	
	public long size() throws IOException;
	
	public long size(Game game) throws IOException;
	
	public long size(Game game, BitGroup withFlags, BitGroup withoutFlags) throws IOException;
	
	public long size(Account player) throws IOException;
	
	public long size(Account player, BitGroup withFlags, BitGroup withoutFlags) throws IOException;
	
	public void create(GamePlayer player) throws IOException;
	
	public void update(GamePlayer player) throws IOException;
	
	public void update(Game game, Account player, BitGroup flags) throws IOException;
	
	public void remove(GamePlayer player) throws IOException;
	
	public void clear(Game game) throws IOException;
	
	public GamePlayer get(long id) throws IOException;
	
	public GamePlayer get(Game game, Account player) throws IOException;
	
	public GamePlayerList list(Game game, long index, long endIndex) throws IOException;
	
	public GamePlayerList list(Game game, BitGroup withFlags, BitGroup withoutFlags, long index, long endIndex) throws IOException;
	
	public GamePlayerList list(Account player, long index, long endIndex) throws IOException;

	public GamePlayerList list(Account player, BitGroup withFlags, BitGroup withoutFlags, long index, long endIndex) throws IOException;
	
	public long count(Game game) throws IOException;
	
	public LongList counts(GameList games) throws IOException;
	
}
