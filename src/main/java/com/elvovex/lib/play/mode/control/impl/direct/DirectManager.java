/*
 * Acts as a client-facing convenience layer over a DirectControl. Each overload fills in missing
 * arguments from the UserSession and sends the session's Logon with every call, so callers never
 * handle credentials. The shorter createGame, joinGame and disjoinGame overloads default the
 * account to the session's own account, and for createGame the password to null. They then fall
 * through to the full form. The session must already hold a Logon, since every method reads it.
 */
package com.elvovex.lib.play.mode.control.impl.direct;

import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.ModeManager;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * The manager for direct-play games.
 * 
 */
public class DirectManager extends ModeManager {
	
	public DirectManager(DirectControl control, UserSession session, WallControl wallControl, NoteControl noteControl) {
		super(control, session, wallControl, noteControl);
	}
	
	/**
	 * The constructor only accepts a DirectControl, so this cast holds as long as the base class
	 * returns the control it was given.
	 */
	@Override
	public DirectControl getControl() {
		return (DirectControl) super.getControl();
	}
	
	/**
	 * Chains through the three-argument overload, which then adds a null password. For example,
	 * createGame("room", w) becomes createGame("room", null, sessionAccount, w).
	 */
	public void createGame(String name, Object world) throws ModeException, IOException {
		createGame(name, getSession().getLogon().getAccount(), world);
	}
	
	public void createGame(String name, Account host, Object world) throws ModeException, IOException {
		// Passes null as the password; what that means for a later join is decided by the logic
		// behind the control.
		createGame(name, null, host, world);
	}

	public void createGame(String name, String password, Object world) throws ModeException, IOException {
		// use session account as host!
		createGame(name, password, getSession().getLogon().getAccount(), world);
	}

	/**
	 * All createGame overloads end here. The Logon travels separately from the host, so a local
	 * control can compare the two accounts.
	 */
	public void createGame(String name, String password, Account host, Object world) throws ModeException, IOException {
		getControl().createGame(getSession().getLogon(), name, password, host, world);
	}

	public void deleteGame(Game game) throws ModeException, IOException {
		getControl().deleteGame(getSession().getLogon(), game);
	}

	/**
	 * The session's account is used as the joining account.
	 */
	public void joinGame(Game game, String password, Object option) throws ModeException, IOException {
		joinGame(game, password, getSession().getLogon().getAccount(), option);
	}

	/**
	 * Joins the game at that particular account to represent that account.
	 */
	public void joinGame(Game game, String password, Account account, Object option) throws ModeException, IOException {
		getControl().joinGame(getSession().getLogon(), game, password, account, option);
	}

	public void disjoinGame(Game game) throws ModeException, IOException {
		disjoinGame(game, getSession().getLogon().getAccount());
	}

	/**
	 * Dis-joins the game from that particular account.
	 */
	public void disjoinGame(Game game, Account account) throws ModeException, IOException {
		getControl().disjoinGame(getSession().getLogon(), game, account);
	}

}
