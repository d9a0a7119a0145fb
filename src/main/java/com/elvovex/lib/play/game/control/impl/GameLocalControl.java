/*
 * Answers GameControl calls from a local GameLogic rather than over a connection: time, version
 * and game lookup each go straight to the logic.
 */
package com.elvovex.lib.play.game.control.impl;

import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.control.GameLogic;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Control provides the headless game logic (no gui).
 *  
 */
public abstract class GameLocalControl implements GameControl {
  
	private GameLogic logic;

	public GameLocalControl(UserValidator validator, GameLogic logic){
	  this.logic = logic;
	}

  @Override
  public long getTime() {
    return this.logic.getTime();
  }

  @Override
  public Version getVersion() {
    return this.logic.getVersion();
  }

  @Override
  public Game getGame(Logon logon, long id) throws IOException {
    // The game is found by id alone; the logon is not passed on to the logic.
    return this.logic.getGame(id);
  }
  
}
