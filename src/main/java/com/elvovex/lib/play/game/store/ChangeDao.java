/*
 * Stores change objects keyed by a game and a long index, with single and ranged reads and
 * removals, removal of all of a game's changes, and a setup call.
 */
package com.elvovex.lib.play.game.store;

import com.elvovex.lib.play.game.model.Game;

import java.io.IOException;
import java.util.List;

public interface ChangeDao {

	public void setup() throws IOException;
	
	public void put(Game game, long index, Object change) throws IOException;
	
	public void remove(Game game, long index) throws IOException;

	public void remove(Game game, long index, long endIndex) throws IOException;
	
	public void remove(Game game) throws IOException;
	
	public List<Object> list(Game game, long index, long endIndex) throws IOException;

	public Object get(Game game, long index) throws IOException;
	
}
