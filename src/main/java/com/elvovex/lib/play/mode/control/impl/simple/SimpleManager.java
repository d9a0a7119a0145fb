/*
 * Runs simple mode from a single GameExplorerControl. It wraps that control in a
 * SimpleExplorerControl for the ModeManager base and reuses the session, wall and note controls of
 * that same control. Each game action fetches the logon of the current session and passes it to
 * the wrapped control, so callers never supply a user.
 */
package com.elvovex.lib.play.mode.control.impl.simple;

import com.elvovex.lib.play.game.control.GameManager;
import com.elvovex.lib.play.game.control.impl.GameExplorerControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.ModeManager;
import com.elvovex.lib.play.mode.control.impl.simple.impl.SimpleExplorerControl;

import java.io.IOException;

public class SimpleManager extends ModeManager {
	
	public SimpleManager(GameExplorerControl control) {
		super(new SimpleExplorerControl(control), control.getUserSession(), control.getWallControl(), control.getNoteControl());
	}
	
	/**
	 * Narrows the base control to SimpleControl; the cast relies on the base handing back the
	 * SimpleExplorerControl built in the constructor.
	 */
	public SimpleControl getControl() {
		return (SimpleControl) super.getControl();
	}
	
	public void createGame(String name, Object params) throws ModeException, IOException {
		this.getControl().createGame(this.getSession().getLogon(), name, params);
	}

	public void deleteGame(Game game) throws ModeException, IOException {
		this.getControl().deleteGame(this.getSession().getLogon(), game);
	}

	public GameList getGameList(long start, long limit) throws IOException {
		return this.getControl().getGameList(this.getSession().getLogon(), start, limit);
	}

	public long getGameSize() throws IOException {
		return this.getControl().getGameSize(this.getSession().getLogon());
	}
	
	/**
	 * getGameControl returns the same GameExplorerControl that was wrapped in the constructor, so
	 * this setup changes the game that the shared control targets for every later caller, not just
	 * for the returned manager.
	 */
	public GameManager getGameManager(Game game) {
		// point the explorer control at the game first
		((GameExplorerControl) getControl().getGameControl()).setup(game);
		return super.getGameManager(game);
	}

}
