/*
 * Describes the core of one game mode. It has a name and version and is wired to a ModeHandler. It
 * offers four account-driven lifecycle operations on games: create, join, disjoin and delete.
 * These report failure through GameException or IOException.
 */
package com.elvovex.lib.play.game.control;

import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeHandler;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * For a core implementation of a game mode.
 */
public interface GameHandler {

	public String getName();
	
	public Version getVersion();

	/**
	 * The handler is set after construction, so the mode can be wired to it later.
	 */
	public void setModeHandler(ModeHandler handler);

	public ModeHandler getModeHandler();
	
	public void createGame(String name, String passwordHash, Account account, Object option) throws GameException, IOException;
	
	public void joinGame(Game game, Account account, Object option) throws GameException, IOException;
	
	public void disjoinGame(Game game, Account account) throws GameException, IOException;

	public void deleteGame(Game game, Account account) throws GameException, IOException;	
	
}
