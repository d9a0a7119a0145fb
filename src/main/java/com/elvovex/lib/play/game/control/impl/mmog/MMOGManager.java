/*
 * Specialises GameManager for massively multiplayer games without adding behaviour. Its
 * constructor only requires an MMOGControl and hands every argument, including the wall and note
 * controls, to the superclass.
 */
package com.elvovex.lib.play.game.control.impl.mmog;

import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.play.game.control.GameManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.role.user.control.UserSession;

/**
 * The massive-multiplayer-online game manager.
 */
public class MMOGManager extends GameManager {
	
	public MMOGManager(MMOGControl control, UserSession session, Game game, WallControl wallControl, NoteControl noteControl) {
		super(control, session, game, wallControl, noteControl);
	}	
}
