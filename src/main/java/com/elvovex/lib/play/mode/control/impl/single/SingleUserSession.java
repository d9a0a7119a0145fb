/*
 * Hands out a fresh logon on each call, always built around the same local player account with id
 * 1.
 */
package com.elvovex.lib.play.mode.control.impl.single;

import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

/**
 * Session for the single local player on a client.
 */
public class SingleUserSession implements UserSession {

  /**
   * Also returned by SingleManager.getPlayer, so both give the same Account instance.
   */
  static final Account PLAYER = new Account(1, "Player");
  
  @Override
  public Logon getLogon() {
    Logon logon = new Logon();
    logon.setAccount(PLAYER);
    logon.setSession("");
    return logon;
  }

}
