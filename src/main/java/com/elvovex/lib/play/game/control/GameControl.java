/*
 * Declares what a client can ask of the game side: server time, version, the coder, and a game by
 * id for a logon.
 */
package com.elvovex.lib.play.game.control;

import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameCoder;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public interface GameControl {

	public long getTime() throws IOException;

	public Version getVersion() throws IOException;
	
	public GameCoder getCoder();

	public Game getGame(Logon logon, long gameId) throws IOException;
	
}
