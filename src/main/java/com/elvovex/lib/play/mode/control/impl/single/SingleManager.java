/*
 * Client-side manager for a single-player game: it builds the mode manager from single-mode
 * control, session, wall and note parts, and lets the caller swap in the game control that
 * supplies the game. A swap wipes the old game's wall messages and notes and hands the shared wall
 * and note adapters to the new control, so one store serves every game.
 */
package com.elvovex.lib.play.mode.control.impl.single;

import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.play.game.control.GameManager;
import com.elvovex.lib.play.game.control.impl.GameSingleControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeManager;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manager for use on the client-side player playing a Single game.
 */
public class SingleManager extends ModeManager {

  // logger
  private static Logger logger = Logger.getLogger("com.elvovex.lib");
  
  public SingleManager() {
    super(new SingleControl(), new SingleUserSession(), new SingleWallControl(), new SingleNoteControl());
  }

  
  public static Account getPlayer() {
    return SingleUserSession.PLAYER;
  }

  /**
   * Account ids are the index plus 2, so index 0 gives id 2, right after the player's id 1.
   */
  public static Account createAI(int index, String level) {
    return new Account(index+2, level);
  }

	@Override
	public SingleControl getControl() {
		return ((SingleControl)super.getControl());
	}
	
  public GameSingleControl getGameControl() {
    return getControl().getGameControl();
  }
  
  public void setGameControl(GameSingleControl control) {
  	// The casts rely on the constructor having passed the single-mode wall and note controls.
  	SingleWallControl wallControl = (SingleWallControl)getWallControl();
  	WallAdapter wallAdapter = wallControl.getWallAdapter();

  	SingleNoteControl noteControl = (SingleNoteControl)getNoteControl();
  	NoteAdapter noteAdapter = noteControl.getNoteAdapter();
  	
  	if (getControl().getGameControl() != null) {
  		// A failure while clearing is only logged and does not stop the new control from being
  		// set.
  		try {
  			wallAdapter.clearMessages((getControl().getGameControl().getGame().getId()));
  			noteAdapter.clear((getControl().getGameControl().getGame().getId()));
  		} catch (Exception e) {
  			logger.log(Level.SEVERE, "Unexpected error clearing messages.", e);
  		}
  	}
  	
    if (control != null) {
      control.setWallAdapter(wallAdapter);
      control.setNoteAdapter(noteAdapter);
    }
    
    getControl().setGameControl(control);
  }

  
  public Game getGame() throws IOException {
    return getControl().getGame(getSession().getLogon());
  }
  
  public GameManager getGameManager() throws IOException {
    return getGameManager(getGame());
  }

}
