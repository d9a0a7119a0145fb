package com.elvovex.lib.play.game.control;

/**
 * To allow the client to manage the live update.
 */
public interface GameUpdater {

	/**
	 * Simply closes the connection.
	 */
	public void close();
	
}
