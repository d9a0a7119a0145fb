/*
 * Declares the game actions of simple mode on top of ModeControl: creating and deleting named
 * games, and browsing the game list a page at a time for a given logon.
 */
package com.elvovex.lib.play.mode.control.impl.simple;

import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.mode.control.ModeControl;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public interface SimpleControl extends ModeControl {

	// game creation and deletion
	public void createGame(Logon user, String name, Object params) throws ModeException, IOException;
	public void deleteGame(Logon user, Game game) throws ModeException, IOException;

	// game list: user can browse through game list
	public GameList getGameList(Logon user, long start, long limit) throws IOException;
	/**
	 * The total count pairs with the start and limit of getGameList, so a caller can page through
	 * every game.
	 */
	public long getGameSize(Logon user) throws IOException;
	
}
