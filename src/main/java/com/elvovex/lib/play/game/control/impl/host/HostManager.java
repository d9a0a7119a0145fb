package com.elvovex.lib.play.game.control.impl.host;

import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.GameManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.role.user.control.UserSession;

import java.io.IOException;

/**
 * The manager to access user games where the data is hosted and provided
 * by the Host.
 */
public class HostManager extends GameManager {

	public HostManager(HostControl control, UserSession session, Game game, WallControl wallControl, NoteControl noteControl) {
		super(control, session, game, wallControl, noteControl);
	}
	
	@Override
	protected HostControl getControl() {
		// The cast holds because the constructor only accepts a HostControl.
		return (HostControl) super.getControl();
	}
	
	/**
	 * Returns the info object of the game.
	 */
	public Object getInfo() throws GameException, IOException {
		// Every call passes the current session logon so the control can check who is acting on
		// the game.
		return getControl().getInfo(getSession().getLogon(), getGame());
	}
	
	/**
	 * Publishes data to the host game.
	 */
	public void publish(Object data) throws GameException, IOException {
		getControl().publish(getSession().getLogon(), getGame(), data);
	}
	
	/**
	 * Notifies the game that it has been started.
	 */
	public void started() throws GameException, IOException {
		getControl().started(getSession().getLogon(), getGame());
	}

	/**
	 * Reports data to the game.
	 */
	public void report(Object data) throws GameException, IOException {
		getControl().report(getSession().getLogon(), getGame(), data);
	}

}
