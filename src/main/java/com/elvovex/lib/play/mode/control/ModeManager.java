/*
 * Gives client code one entry point for a game mode: game, player and status queries plus server
 * time and version. Every query goes to the wrapped ModeControl and carries the logon held by the
 * session, so callers never pass a logon themselves. The wall and note controls given at
 * construction are kept only to build per-game WallManager and NoteManager objects, and to pass on
 * to the game manager matching the mode's game control. The class is abstract, so a concrete
 * subclass supplies the actual mode.
 */
package com.elvovex.lib.play.mode.control;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallManager;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.data.note.control.NoteManager;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.control.GameManager;
import com.elvovex.lib.play.game.control.impl.host.HostControl;
import com.elvovex.lib.play.game.control.impl.host.HostManager;
import com.elvovex.lib.play.game.control.impl.mmog.MMOGControl;
import com.elvovex.lib.play.game.control.impl.mmog.MMOGManager;
import com.elvovex.lib.play.game.control.impl.real.RealControl;
import com.elvovex.lib.play.game.control.impl.real.RealManager;
import com.elvovex.lib.play.game.control.impl.turn.TurnControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * Messages all control units (server or direct) for the mode.
 *
 */
public abstract class ModeManager {
  
  /**
   * Target of every query. It may be a local, delayed or remote ModeControl; this class does not
   * depend on which.
   */
  private ModeControl control;
  private UserSession session;
  private WallControl wallControl;
  private NoteControl noteControl;

  /**
   * All four references are stored as given and never replaced, so one manager stays bound to one
   * control and one session for its whole life.
   */
  protected ModeManager(ModeControl control, UserSession session, WallControl wallControl, NoteControl noteControl) {
    this.control = control;
    this.session = session;
    this.wallControl = wallControl;
    this.noteControl = noteControl;
  }

  protected ModeControl getControl() {
    return control;
  }
  
  protected UserSession getSession() {
    return session;
  }

  /**
   * Returns the current logon account.
   */
  public Account getAccount() {
    // Read through the session's logon on every call rather than cached, so the result follows
    // whatever logon the session holds at that moment.
    return session.getLogon().getAccount();
  }

  /**
   * Returns the server time.
   */
  public long getTime() throws IOException {
    // Both getTime and getVersion come from the control, not the local clock or build, so on a
    // remote control each call is a round trip and can throw IOException.
    return control.getTime();
  }

  /**
   * Returns the server version.
   */
  public Version getVersion() throws IOException {
    return control.getVersion();
  }

  /**
   * Returns the GameManager allowing you to control (play) the game.
   */
  public GameManager getGameManager(Game game) {
    // figure out the control type using instanceof
    GameControl control = this.control.getGameControl();
    
    // determine the mode of the game
    return (control instanceof HostControl)? new HostManager((HostControl)control, session, game, wallControl, noteControl):
        (control instanceof TurnControl)? new TurnManager((TurnControl)control, session, game, wallControl, noteControl):
          (control instanceof RealControl)? new RealManager((RealControl)control, session, game, wallControl, noteControl):
            (control instanceof MMOGControl)? new MMOGManager((MMOGControl)control, session, game, wallControl, noteControl):
              null;
  }
  
  /**
   * Returns the wall control if any.
   */
  protected WallControl getWallControl() {
    return wallControl;
  }

  /**
   * Returns the note control if any.
   */
  protected NoteControl getNoteControl() {
    return noteControl;
  }

  /**
   * Returns the wall manager. Note that you can obtain the wall through the getGameManager() as well.
   */
  public WallManager getWallManager(Game game) {
    // A new WallManager is built on each call, keyed by the game's id, so game must be non-null or
    // getId throws NullPointerException.
    return new WallManager(wallControl, session, game.getId());
  }

  /**
   * Returns the note manager. Note that you can obtain the notes through the getGameManager() as well.
   */
  public NoteManager getNoteManager(Game game) {
    // Built like getWallManager: a fresh NoteManager for each call, tied to the stored note
    // control and to this game's id.
    return new NoteManager(noteControl, session, game.getId());
  }

  /**
   * Returns the requested game.
   */
  public Game getGame(String name) throws IOException {
    // The session's current logon is passed with the name so the control can answer for that user.
    return getControl().getGame(getSession().getLogon(), name);
  }

  /**
   * Returns the requested game.
   */
  public Game getGame(long id) throws IOException {
    return getControl().getGame(getSession().getLogon(), id);
  }
  
  /**
   * Returns the list of games.
   */
  public GameList getGameList(Account account, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
    // statusSet and statusMask are passed through untouched; start and limit page the list, and
    // getGameSize with the same filters gives the total for paging.
    return getControl().getGameList(getSession().getLogon(), account, statusSet, statusMask, start, limit);
  }

  /**
   * Returns the number of games.
   */
  public long getGameSize(Account account, BitGroup statusSet, BitGroup statusMask) throws IOException {
    return getControl().getGameSize(getSession().getLogon(), account, statusSet, statusMask);
  }

  /**
   * Returns the list of games.
   */
  public GameList getGameList(long start, long limit) throws IOException {
    // Passes a null filter to the GameFilter overload; what null means is left to the control.
    return getGameList(null, start, limit);
  }

  /**
   * Returns the number of games.
   */
  public long getGameSize() throws IOException {
    // Same null-filter shortcut as getGameList(long, long), so the two agree on which games they
    // count.
    return getGameSize(null);
  }
  
  /**
   * Returns the list of games.
   */
  public GameList getGameList(GameFilter filter, long start, long limit) throws IOException {
    // Filter-based variant of the account and status query, sent to the control as a separate
    // call.
    return getControl().getGameList(getSession().getLogon(), filter, start, limit);
  }

  /**
   * Returns the number of games.
   */
  public long getGameSize(GameFilter filter) throws IOException {
    return getControl().getGameSize(getSession().getLogon(), filter);
  }

  /**
   * Returns the list of players.
   */
  public AccountList getPlayerList(Game game, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
    // Players of one game, paged by start and limit and narrowed by the status bits, always as
    // seen by the session's logon.
    return getControl().getPlayerList(getSession().getLogon(), game, statusSet, statusMask, start, limit);
  }

  /**
   * Returns the number of players.
   */
  public long getPlayerSize(Game game, BitGroup statusSet, BitGroup statusMask) throws IOException {
    return getControl().getPlayerSize(getSession().getLogon(), game, statusSet, statusMask);
  }

  /**
   * Returns the status of the given user. 
   */
  public BitGroup getStatus(Game game, Account account) throws IOException {
    // Asks about any given account, not only the logged-on one; the session's logon is still sent
    // alongside.
    return getControl().getStatus(getSession().getLogon(), game, account);
  }

}
