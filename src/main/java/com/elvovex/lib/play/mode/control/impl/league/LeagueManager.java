/*
 * Binds a LeagueControl to the shared ModeManager base, passing the user session, wall control and
 * note control through unchanged and adding no behaviour.
 */
package com.elvovex.lib.play.mode.control.impl.league;

import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.play.mode.control.ModeManager;
import com.elvovex.lib.role.user.control.UserSession;

public class LeagueManager extends ModeManager {

	public LeagueManager(LeagueControl control, UserSession session, WallControl wallControl, NoteControl noteControl) {
		super(control, session, wallControl, noteControl);
	}
	
}
