/*
 * Binds bond operations to the current session. Each method reads the session's logon and its
 * account and passes both, along with the caller's other arguments, to the BondControl. Nothing is
 * cached, so every call uses whatever logon the session holds at that moment. The session must
 * hold a logon for these calls to work.
 */
package com.elvovex.lib.role.bond.control;

import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

public class BondManager {
  
  private BondControl control;
  private UserSession session;
  
  public BondManager(BondControl control, UserSession session) {
    this.control = control;
    this.session = session;
  }
  
  public Account getAccount() {
    // Read anew on each call; the account returned here is the one that every bond method below
    // acts for.
    return session.getLogon().getAccount();
  }
  
  // friends
  
  public void putFriend(Account friend) throws BondException, IOException {
    control.putFriend(session.getLogon(), getAccount(), friend);
  }
  
  public void delFriend(Account friend) throws BondException, IOException {
    control.delFriend(session.getLogon(), getAccount(), friend);
  }
  
  public boolean isFriend(Account friend) throws BondException, IOException {
    return control.isFriend(session.getLogon(), getAccount(), friend);
  }
  
  /**
   * start and limit pass through unchanged; the control applies any paging rules.
   */
  public AccountList getFriendList(long start, long limit) throws IOException {
    return control.getFriendList(session.getLogon(), getAccount(), start, limit);
  }

  public long getFriendSize() throws IOException {
    return control.getFriendSize(session.getLogon(), getAccount());
  }


  public AccountList getFriendedList(long start, long limit) throws IOException {
    // Passes the session account as the friend argument, so the result lists the accounts whose
    // friend lists include the current user.
    return control.getFriendedList(session.getLogon(), getAccount(), start, limit);
  }
  
  public long getFriendedSize() throws IOException {
    return control.getFriendedSize(session.getLogon(), getAccount());
  }
  
  // blocks
  
  public void putBlock(Account block) throws BondException, IOException {
    control.putBlock(session.getLogon(), getAccount(), block);
  }
  
  public void delBlock(Account block) throws BondException, IOException {
    control.delBlock(session.getLogon(), getAccount(), block);
  }
  
  public boolean isBlock(Account block) throws BondException, IOException {
    return control.isBlock(session.getLogon(), getAccount(), block);
  }

  public AccountList getBlockList(long start, long limit) throws IOException {
    return control.getBlockList(session.getLogon(), getAccount(), start, limit);
  }
  
  public long getBlockSize() throws IOException {
    return control.getBlockSize(session.getLogon(), getAccount());
  }

  
  public AccountList getBlockedList(long start, long limit) throws IOException {
    // The same reversal for blocks: this lists the accounts that have blocked the current user.
    return control.getBlockedList(session.getLogon(), getAccount(), start, limit);
  }
  
  public long getBlockedSize() throws IOException {
    return control.getBlockedSize(session.getLogon(), getAccount());
  }
  
}
