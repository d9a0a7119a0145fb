/*
 * Holds one user session's client-side view of a single game. It keeps the GameControl it calls,
 * the session whose logon is sent along, and the last loaded Game. refresh replaces that game with
 * a fresh copy fetched by its id. The wall and note managers are built for the current game's id
 * on each call.
 */
package com.elvovex.lib.play.game.control;

import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallManager;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.data.note.control.NoteManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * All manager implementations for games can extend this to make their implementation easier.
 */
public abstract class GameManager {

	// members/primary:
	
	private GameControl control;

	private UserSession session;
	
	private Game game;

	
	// members/other:
	
	private WallControl wallControl;
	
	private NoteControl noteControl;


	protected GameManager(GameControl control, UserSession session, Game game, WallControl wallControl, NoteControl noteControl) {
		this.control = control;
		this.session = session;
		this.game = game;
		
		// other:
		this.wallControl = wallControl;
		this.noteControl = noteControl;
	}
	
	protected GameControl getControl() {
		return control;
	}
	
	protected UserSession getSession() {
		return session;
	}

	public Game getGame() {
		return game;
	}
	
	/**
	 * Read through the session's logon on every call, not cached here.
	 */
	public Account getAccount() {
		return session.getLogon().getAccount();
	}
	
	public long getTime() throws IOException {
		return control.getTime();
	}
	
	public Version getVersion() throws IOException {
		return control.getVersion();
	}
	
	/**
	 * Reloads by the current game's id with the session's logon, then replaces the held game with
	 * whatever getGame returns.
	 */
	public void refresh() throws GameException, IOException {
		// load game data
		game = control.getGame(session.getLogon(), game.getId());
	}

	/**
	 * A new manager is built on each call from the game held at that moment, so one fetched before
	 * refresh keeps the id it was given.
	 */
	public WallManager getWallManager() {
		return new WallManager(wallControl, session, game.getId());
	}
	
	public NoteManager getNoteManager() {
		return new NoteManager(noteControl, session, game.getId());
	}
	
}
