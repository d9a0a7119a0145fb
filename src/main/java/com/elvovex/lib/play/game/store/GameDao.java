/*
 * Declares how games are stored: creation, lookup by numeric id or by name, update and removal,
 * plus a password check and a password change by id. Listing is paged by index and endIndex. Pages
 * can cover all games, games since a DateTime or games matching a GameFilter, and each of these
 * has a size method. A separate list call fetches games for a LongList of ids.
 */
package com.elvovex.lib.play.game.store;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;

import java.io.IOException;

public interface GameDao {

	public void setup() throws IOException;
	
	public void create(Game game) throws IOException;
	
	public boolean valid(long id, String password) throws IOException;
	
	public void change(long id, String password) throws IOException;
	
	public Game get(long id) throws IOException;
	
	public Game get(String name) throws IOException;
	
	public void update(Game game) throws IOException;
	
	public void remove(Game game) throws IOException;
	
	public long size() throws IOException;

	public GameList list(long index, long endIndex) throws IOException;

	public GameList list(LongList ids) throws IOException;

	public GameList list(DateTime sinceDate, long index, long endIndex) throws IOException;
	
	public long size(DateTime sinceDate) throws IOException;

	public GameList list(GameFilter filter, long index, long endIndex) throws IOException;
	
	public long size(GameFilter filter) throws IOException;
	
}
