package com.elvovex.lib.play.game.control.impl;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.elvovex.lib.base.rsc.FileResource;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleNoteAdapter;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleNoteControl;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleUserSession;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleWallAdapter;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleWallControl;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Logon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A file-based GameControl implementation.
 */
public abstract class GameExplorerControl implements GameControl {
  
  
  /**
   * Each game is stored as two files, game_<id>.info for the record and game_<id>.data for the
   * world.
   */
  private final static String EXT_INFO = ".info";
  private final static String EXT_DATA = ".data";
  
  private final static String PREFIX = "game_";
  private final static int PREFIX_LENGTH = PREFIX.length();
  
  private static Logger logger = Logger.getLogger("com.elvovex.lib");
  
  private final static String[] EXTS = {EXT_INFO, EXT_DATA};
  
  private String path;
  
  private Game game;
  private Version version;
  private UserSession userSession;
  
  private SimpleWallAdapter wallAdapter;
  private SimpleNoteAdapter noteAdapter;
  
  public GameExplorerControl(String path) {
    this(path, Version.getDefault());
  }
  
  private GameExplorerControl(String path, Version version) {
    // A trailing slash is ensured so file names can be appended directly.
    this.path = path.endsWith("/") ? path : path + "/";
    this.version = version;
    
    this.userSession = new SimpleUserSession();
    this.wallAdapter = new SimpleWallAdapter();
    this.noteAdapter = new SimpleNoteAdapter();
  }

  public long getTime() {
    // return system time
    return System.currentTimeMillis();
  }
  
  public Version getVersion() {
    return this.version;
  }

  public void setup(Game game) {
    this.game = game;
    // reset the adapters
    this.wallAdapter.reset();
    this.noteAdapter.reset();
  }
  
  public Game getGame() {
    return this.game;
  }
  
  public LongList getIdList() {
    LongList ids = new LongList();
    String[] files = FileResource.getDefault().getFiles(path);
    for (int i = 0; i < files.length; i++) {
      if (files[i].endsWith(EXT_INFO)) {
        // does it contain the "game_" prefix?
        String file = files[i];
        // The last "game_" is used so directory parts of the name cannot shift the id; for
        // "saves/game_12.info" the id is 12.
        int pos = file.lastIndexOf(PREFIX);
        if (pos >= 0) {
          // cut out the ID
          file = file.substring(pos);
          // A file like "game_x.info" makes parseLong throw NumberFormatException.
          long id = Long.parseLong(file.substring(PREFIX_LENGTH, file.lastIndexOf('.')));
          ids.add(id);
        }
      }
    }
    return ids;
  }
  
  public Object getWorld(Game game) throws IOException {
    // build the file path
    long id = game.getId();
    File file = new File(path + PREFIX + id + EXT_DATA);
    
    Input input = null;
    try {
      // read the file
      input = new StreamInput(new FileInputStream(file));
      return getCoder().decodeWorld(input);
      
    } finally {
      if (input != null) {
        // close the input
        input.close();
      }
    }
  }


  public void putWorld(Game game, Object world) throws IOException {
    // build the file path
    long id = game.getId();
    File file = new File(path + PREFIX + id + EXT_DATA);
    
    Output output = null;
    try {
      // write the file
      output = new StreamOutput(new FileOutputStream(file));
      getCoder().encodeWorld(output, world);
      
    } finally {
      if (output != null) {
        // close the output
        output.close();
      }
    }
  }
  
  /**
   * The new id is one above the highest existing id, or 1 when none exist; ids 3 and 7 give 8. The
   * world is not used and nothing is written until updateGame.
   */
  public Game createGame(String name, Object world) throws IOException {
    // determine ID:
    LongList ids = getIdList();
    long id = 1;
    for (int i = 0; i < ids.size(); i++) {
      if (ids.get(i) >= id) {
        id = ids.get(i) + 1;
      }
    }

    // create the game (don't save yet)
    this.game = new Game();
    this.game.setId(id);
    this.game.setName(name);
    // Needs a session logon; the host is its account.
    this.game.setHost(userSession.getLogon().getAccount());
    return this.game;
  }
  
  public void updateGame(Game game) throws IOException {
    // build the file path
    long id = game.getId();
    File file = new File(path + PREFIX + id + EXT_INFO);
    
    Output output = null;
    try {
      // write the file
      output = new StreamOutput(new FileOutputStream(file));
      GameIO.write(output, game);
      
    } finally {
      if (output != null) {
        // close the output
        output.close();
      }
    }
  }
  
  public void deleteGame(Game game) throws IOException {
    // delete all files with the game id:
    long id = game.getId();
    for (int i = 0; i < EXTS.length; i++) {
      // check if the file is in the file system
      File file = new File(path + PREFIX + id + EXTS[i]);
      if (file.exists()) {
        // Retries once, with a collection between tries to release open file handles; a file that
        // still cannot be deleted raises an IOException.
        if (! file.delete()) {
          // delete attempt not successful; try again in 10ms after a garbage collection
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
            logger.log(Level.WARNING, "Error during sleep.", e);
          }
          System.gc();
          if (! file.delete()) {
            throw new IOException("Unable to delete " + file);
          }
        }
      }
    }
  }
  
  
  
  /**
   * The logon is ignored and the created game is not returned to the caller.
   */
  public void createGame(Logon logon, String name, Object world) throws ModeException, IOException {
    createGame(name, world);
  }
  
  public void updateGame(Logon logon, Game game) throws ModeException, IOException {
    updateGame(game);
  }
  
  public void deleteGame(Logon logon, Game game) throws ModeException, IOException {
    deleteGame(game);
  }
  
  /**
   * The current game is checked first; without one, or with another name, the game files are
   * searched.
   */
  public Game getGame(Logon logon, String name) throws IOException {
    // check the current game first:
    if ((this.game == null) || (! this.game.getName().equals(name))) {
      // search through all games...
      GameList list = getGameList(logon, 0, Long.MAX_VALUE);
      for (int i = 0; i < list.size(); i++) {
        Game item = list.get(i);
        if (item.getName().equals(name)) {
          // match!
          return item;
        }
      }
      return null;
      
    } else {
      return this.game;
    }
  }
  
  public Game getGame(Logon logon, long id) throws IOException {
    // build the file path
    File file = new File(path + PREFIX + id + EXT_INFO);
    
    Input input = null;
    try {
      // read the file
      input = new StreamInput(new FileInputStream(file));
      return GameIO.read(input);
      
    } finally {
      if (input != null) {
        // close the input
        input.close();
      }
    }
  }
  
  public GameList getGameList(Logon logon, long start, long limit) throws IOException {
    GameList list = new GameList();
    int index = 0;
    String[] files = FileResource.getDefault().getFiles(path);
    // Skipped games still count toward index, so start is a position in the directory listing, not
    // an id.
    for (int i = 0; list.size() < limit && i < files.length; i++) {
      if (files[i].endsWith(EXT_INFO)) {
        // does it contain the "game_" prefix?
        String file = files[i];
        int pos = file.lastIndexOf(PREFIX);
        if (pos >= 0) {
          // 1. test if we had enough games skipped
          if (index >= start) {
            // 2. cut out the ID
            file = file.substring(pos);
            long id = Long.parseLong(file.substring(PREFIX_LENGTH, file.lastIndexOf('.')));
            // 3. look up record
            list.add(getGame(logon, id));          
          }
          // one more!
          index++;
        }
      }
    }
    return list;
  }
  
  /**
   * Counts only .info files with the prefix; the names are not parsed here.
   */
  public long getGameSize(Logon logon) throws IOException {
    long size = 0;
    String[] files = FileResource.getDefault().getFiles(path);
    for (int i = 0; i < files.length; i++) {
      // does it contain the "game_" prefix?
      if (files[i].endsWith(EXT_INFO)) {
        int pos = files[i].lastIndexOf(PREFIX);
        if (pos >= 0) {
          size++;
        }
      }
    }
    return size;
  }
  
  public UserSession getUserSession() {
    return this.userSession;
  }
  
  public SimpleWallAdapter getWallAdapter() {
    return this.wallAdapter;
  }
  
  public SimpleNoteAdapter getNoteAdapter() {
    return this.noteAdapter;
  }
  
  public SimpleWallControl getWallControl() {
    return new SimpleWallControl(this.wallAdapter);
  }
  
  public SimpleNoteControl getNoteControl() {
    return new SimpleNoteControl(this.noteAdapter);
  }
  
  public abstract void save(Game game) throws IOException;


}
