/*
 * Wraps another ModeControl and waits on a Delayer before forwarding each remote-style query, then
 * returns the wrapped control's answer unchanged. Arguments and results pass through as they are;
 * only the timing changes. getGameControl is forwarded without any delay.
 */
package com.elvovex.lib.play.mode.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.mode.control.ModeControl;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public abstract class ModeDelayControl implements ModeControl {
  
  /**
   * Wrapped control that performs every real query.
   */
  private ModeControl control;
  /**
   * Called once at the start of every query method, before forwarding.
   */
  private Delayer delayer;

  public ModeDelayControl(ModeControl control, Delayer delayer) {
    this.control = control;
    this.delayer = delayer;
  }
  
  /**
   * No delay here, unlike every other method in this class.
   */
  public GameControl getGameControl() {
    return control.getGameControl();
  }

  public long getTime() throws IOException {
    // The delay comes first, so a time returned by the wrapped control reflects the moment after
    // the wait, not when the call was made.
    delayer.delay();
    return control.getTime();
  }

  public Version getVersion() throws IOException {
    delayer.delay();
    return control.getVersion();
  }

  public Game getGame(Logon logon, String name) throws IOException {
    delayer.delay();
    return control.getGame(logon, name);
  }

  public Game getGame(Logon logon, long id) throws IOException {
    delayer.delay();
    return control.getGame(logon, id);
  }

  public GameList getGameList(Logon logon, Account account, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
    delayer.delay();
    return control.getGameList(logon, account, statusSet, statusMask, start, limit);
  }

  public long getGameSize(Logon logon, Account account, BitGroup statusSet, BitGroup statusMask) throws IOException {
    delayer.delay();
    return control.getGameSize(logon, account, statusSet, statusMask);
  }

  public GameList getGameList(Logon logon, GameFilter filter, long start, long limit) throws IOException {
    delayer.delay();
    return control.getGameList(logon, filter, start, limit);
  }

  public long getGameSize(Logon logon, GameFilter filter) throws IOException {
    delayer.delay();
    return control.getGameSize(logon, filter);
  }

  public AccountList getPlayerList(Logon logon, Game game, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
    delayer.delay();
    // Like every method here: one delay, then a straight forward with identical arguments.
    return control.getPlayerList(logon, game, statusSet, statusMask, start, limit);
  }

  public long getPlayerSize(Logon logon, Game game, BitGroup statusSet, BitGroup statusMask) throws IOException {
    delayer.delay();
    return control.getPlayerSize(logon, game, statusSet, statusMask);
  }

  public BitGroup getStatus(Logon logon, Game game, Account account) throws IOException {
    delayer.delay();
    // The last query follows the same pattern: delay once, then return the wrapped control's
    // result.
    return control.getStatus(logon, game, account);
  }

}
