package com.elvovex.lib.play.game.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * The storage of the games database.
 */
public abstract class GameDelayControl implements GameControl {

	/**
	 * Every call sleeps through the delayer first and only then reaches the wrapped control, so
	 * each request pays the delay once.
	 */
	private GameControl control;
	private Delayer delayer;
	
	public GameDelayControl(GameControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}
	
	/**
	 * Gets the time on the server.
	 * @return time in ms.
	 * @throws IOException
	 */
	public long getTime() throws IOException {
		// The delay comes before the call, so the returned time is taken after the wait.
		this.delayer.delay();
		return this.control.getTime();
	}
	
	/**
	 * Gets the version.
	 * @return the version.
	 * @throws IOException
	 */
	public Version getVersion() throws IOException {
		this.delayer.delay();
		return this.control.getVersion();
	}
	
	/**
	 * Gets the given game.
	 * @return the the game.
	 * @throws IOException
	 */
	public Game getGame(Logon logon, long id) throws IOException {
		this.delayer.delay();
		return this.control.getGame(logon, id);
	}

}
