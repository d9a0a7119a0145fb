/*
 * Holds the state shared by single-player game controls: one in-memory game, a version, and
 * optional wall and note adapters. Persistence is left to subclasses through save. Only the
 * no-argument constructor creates the game, with id 1, hosted by the single player.
 */
package com.elvovex.lib.play.game.control.impl;

import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.impl.single.SingleManager;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * A control for a single game.
 * 
 *
 */
public abstract class GameSingleControl implements GameControl {

  private NoteAdapter noteAdapter;
  private WallAdapter wallAdapter;
  private Game game;
  private Version version;
  
  public GameSingleControl() {
    // This delegates to the version constructor first, since Java requires this(...) to be the
    // first statement, so the game is built afterwards.
    this(Version.getDefault());
    
    // create the game and the owner
    game = new Game();
    game.setId(1L);
    game.setName("Game");
    game.setHost(SingleManager.getPlayer());
  }
  
  public GameSingleControl(Version version) {
    this.version = version;
  }
  
  @Override
  public long getTime() {
    // Game time is the local wall clock in milliseconds since the epoch.
    return System.currentTimeMillis();
  }
  
  @Override
  public Version getVersion() {
    return version;
  }
  
  @Override
  public Game getGame(Logon logon, long id) throws IOException {
    // The logon is not consulted. For example, id 1 returns the game made by the no-argument
    // constructor, and any other id returns null.
    return game.getId() == id ? game : null;
  }
  
  public Game getGame() {
    return game;
  }
  
  public WallAdapter getWallAdapter() {
    return wallAdapter;
  }
    
  public void setWallAdapter(WallAdapter wallAdapter) {
    this.wallAdapter = wallAdapter;
  }
  
  public NoteAdapter getNoteAdapter() {
    return noteAdapter;
  }
  
  public void setNoteAdapter(NoteAdapter noteAdapter) {
    this.noteAdapter = noteAdapter;
  }
  
  public abstract void save(Output output) throws IOException;
  
}
