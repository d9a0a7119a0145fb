/*
 * Declares the four direct-play game operations: create, delete, join and leave. Each takes the
 * caller's Logon so an implementation can check who is asking. The network client, delay and local
 * controls implement it, and DirectManager calls it with the session's Logon.
 */
package com.elvovex.lib.play.mode.control.impl.direct;

import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeControl;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * The interface to direct-play games.
 * 
 */
public interface DirectControl extends ModeControl {
	
	void createGame(Logon logon, String name, String password, Account host, Object world) throws ModeException, IOException;

	void deleteGame(Logon logon, Game game) throws ModeException, IOException;

	/**
	 * Main method to join a game.
	 */
	void joinGame(Logon logon, Game game, String password, Account account, Object option) throws ModeException, IOException;

	void disjoinGame(Logon logon, Game game, Account account) throws ModeException, IOException;

}
