/*
 * Specialises GameManager for real-time strategy games without adding behaviour; the constructor
 * only narrows the control to a RealControl and passes everything to the superclass.
 */
package com.elvovex.lib.play.game.control.impl.real;

import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.play.game.control.GameManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.role.user.control.UserSession;

/**
 * The real-time-strategy game manager.
 */
public class RealManager extends GameManager {
	
	public RealManager(RealControl control, UserSession session, Game game, WallControl wallControl, NoteControl noteControl) {
		super(control, session, game, wallControl, noteControl);
	}	
}
