/*
 * Holds one game, its version, a user session and wall and note adapters in memory, with no
 * storage behind them. The no-argument constructor builds all of these, and the single game
 * answers lookups only for its own id.
 */
package com.elvovex.lib.play.game.control.impl;

import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleNoteAdapter;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleNoteControl;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleUserSession;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleWallAdapter;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleWallControl;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * A memory GameControl implementation.
 */
public abstract class GameMemoryControl implements GameControl {
  
  private UserSession userSession;
  private SimpleWallAdapter wallAdapter;
  private SimpleNoteAdapter noteAdapter;
  
  private Game game;
  private Version version;
  
  /**
   * The session has to exist before the game is built, since the game's host is taken from the
   * session's logon account.
   */
  public GameMemoryControl() {
    this(Version.getDefault());
    this.userSession = new SimpleUserSession();
    this.wallAdapter = new SimpleWallAdapter();
    this.noteAdapter = new SimpleNoteAdapter();
    
    this.game = new Game(); // must have at least one game ID=1
    this.game.setId(1);
    this.game.setName("Game");
    this.game.setHost(this.userSession.getLogon().getAccount());
  }
  
  /**
   * Sets only the version; the session, adapters and game are created by the no-argument
   * constructor, not here.
   */
  public GameMemoryControl(Version version) {
    this.version = version;
  }

  public long getTime() {
    // return system time
    return System.currentTimeMillis();
  }
  
  public Version getVersion() {
    return this.version;
  }

  
  /**
   * Only the held game's id finds it, which is 1 after the no-argument constructor; any other id,
   * such as 2, gives null.
   */
  public Game getGame(Logon logon, long id) throws IOException {
    return this.game.getId() == id ? this.game : null;
  }
  
  public Game getGame() {
    return this.game;
  }
  
  public UserSession getUserSession() {
    return this.userSession;
  }
  
  public WallAdapter getWallAdapter() {
    return this.wallAdapter;
  }
  
  public NoteAdapter getNoteAdapter() {
    return this.noteAdapter;
  }
  
  /**
   * Each call wraps the same adapter in a new control, so every wall control returned shares one
   * adapter's state.
   */
  public WallControl getWallControl() {
    return new SimpleWallControl(this.wallAdapter);
  }
  
  public NoteControl getNoteControl() {
    return new SimpleNoteControl(this.noteAdapter);
  }
  
  public abstract void save(Output output) throws IOException;

}
