/*
 * Gives a logged-in session turn-game actions on one game. Each method passes the session's logon
 * account and this manager's game to the TurnControl, which does the actual work, so the manager
 * adds no state of its own.
 */
package com.elvovex.lib.play.game.control.impl.turn;

import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.GameManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.role.user.control.UserSession;

import java.io.IOException;
import java.util.List;

public class TurnManager extends GameManager {

	public TurnManager(TurnControl control, UserSession session, Game game, WallControl wallControl, NoteControl noteControl) {
		super(control, session, game, wallControl, noteControl);
	}

	@Override
	public TurnControl getControl() {
		// The constructor accepts only a TurnControl, and the cast relies on the superclass
		// returning that same control.
		return (TurnControl)super.getControl();
	}

	public Object getWorld() throws GameException, IOException {
		// The logon is read on every call, so each action uses whoever is logged on to the session
		// at that moment.
		return getControl().getWorld(getSession().getLogon(), getGame());
	}

	public Object getChange(long index) throws GameException, IOException {
		return getControl().getChange(getSession().getLogon(), getGame(), index);
	}
	
	public List<Object> getChanges(long index, long endIndex) throws GameException, IOException {
		return getControl().getChanges(getSession().getLogon(), getGame(), index, endIndex);
	}
	
	public void submit(Object entry) throws GameException, IOException {
		getControl().submit(getSession().getLogon(), getGame(), entry);
	}

	public void reset() throws GameException, IOException {
		getControl().reset(getSession().getLogon(), getGame());
	}

	public void command(Object command) throws GameException, IOException {
		getControl().command(getSession().getLogon(), getGame(), command);
	}

	public void start() throws GameException, IOException {
		getControl().start(getSession().getLogon(), getGame());
	}

	public void update() throws GameException, IOException {
		getControl().update(getSession().getLogon(), getGame());
	}
	
}
