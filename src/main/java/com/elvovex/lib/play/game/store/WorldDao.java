/*
 * Stores a world object keyed by a Game, with setup, put, get and remove.
 */
package com.elvovex.lib.play.game.store;

import com.elvovex.lib.play.game.model.Game;

import java.io.IOException;

public interface WorldDao {

	public void setup() throws IOException;
	
	public void put(Game game, Object world) throws IOException;
	
	public void remove(Game game) throws IOException;
	
	public Object get(Game game) throws IOException;
	
}
