/*
 * Answers mode queries in-process by passing them straight to a ModeLogic, with no channel or
 * serialization. The logon argument of each query is not handed to the logic; only the query's own
 * fields are. getGameControl returns the GameControl given at construction. The constructor also
 * stores a UserValidator and a restrictions BitGroup alongside them.
 */
package com.elvovex.lib.play.mode.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.mode.control.ModeControl;
import com.elvovex.lib.play.mode.control.ModeLogic;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public abstract class ModeLocalControl implements ModeControl {
  
  private UserValidator validator;
  private BitGroup restrictions;

  /**
   * Does all the work behind the query methods.
   */
  private ModeLogic logic;
  /**
   * Returned as-is from getGameControl.
   */
  private GameControl control;
  
  public ModeLocalControl(UserValidator validator, BitGroup restrictions, ModeLogic logic, GameControl control) {
    this.validator = validator;
    this.restrictions = restrictions;
    this.logic = logic;
    this.control = control;
  }
  
  public GameControl getGameControl() {
    return control;
  }

  /**
   * Declares no IOException, which an interface implementation may leave out.
   */
  public long getTime() {
    return logic.getTime();
  }

  public Version getVersion() {
    return logic.getVersion();
  }

  public Game getGame(Logon logon, long id) throws IOException {
    // Answered from the logic using only the id; the logon is not passed on.
    return logic.getGame(id);
  }

  public Game getGame(Logon logon, String name) throws IOException {
    return logic.getGame(name);
  }
  
  public GameList getGameList(Logon logon, Account account, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
    // Account, status bits and paging reach the logic in the same order they arrive.
    return logic.getGameList(account, statusSet, statusMask, start, limit);
  }

  public long getGameSize(Logon logon, Account account, BitGroup statusSet, BitGroup statusMask) throws IOException {
    return logic.getGameSize(account, statusSet, statusMask);
  }

  public GameList getGameList(Logon logon, GameFilter filter, long start, long limit) throws IOException {
    // The filter-based query goes to the logic's matching filter method with the same paging
    // values.
    return logic.getGameList(filter, start, limit);
  }

  public long getGameSize(Logon logon, GameFilter filter) throws IOException {
    return logic.getGameSize(filter);
  }
  
  public AccountList getPlayerList(Logon logon, Game game, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
    // The game object is handed over as received, along with the status bits and paging.
    return logic.getPlayerList(game, statusSet, statusMask, start, limit);
  }

  public long getPlayerSize(Logon logon, Game game, BitGroup statusSet, BitGroup statusMask) throws IOException {
    return logic.getPlayerSize(game, statusSet, statusMask);
  }
  
  public BitGroup getStatus(Logon logon, Game game, Account account) throws IOException {
    // Only the game and account reach the logic; the logon stays here.
    return logic.getStatus(game, account);
  }

}
