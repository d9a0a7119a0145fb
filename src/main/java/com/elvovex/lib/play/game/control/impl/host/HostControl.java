package com.elvovex.lib.play.game.control.impl.host;

import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.host.HostCoder;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * The control interface to join and create user games where the data is hosted and provided
 * by the Host.
 */
public interface HostControl extends GameControl {

	/**
	 * Returns the coder for this host game.
	 */
	public HostCoder getCoder();
	
	/**
	 * Publishes data to a host game.
	 */
	public void publish(Logon logon, Game game, Object data) throws GameException, IOException;
	
	/**
	 * Returns the info object of the game.
	 */
	public Object getInfo(Logon logon, Game game) throws GameException, IOException;
	
	/**
	 * Notifies the game that it has been started.
	 */
	public void started(Logon logon, Game game) throws GameException, IOException;

	/**
	 * Reports data to the game.
	 */
	public void report(Logon logon, Game game, Object data) throws GameException, IOException;

}
