package com.elvovex.lib.role.bond.control;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * The user bonds control. 
 * 
 *
 */
public interface BondControl {
  
  // friends
  
  /** Puts the friend into the list of friends. */
  void putFriend(Logon logon, Account current, Account friend) throws BondException, IOException;

  /** Deletes this person from people in the friends list of this account. */
  void delFriend(Logon logon, Account current, Account friend) throws BondException, IOException;
  
  /** Determines if a certain user is a friend. */
  boolean isFriend(Logon logon, Account current, Account friend) throws IOException;

  /** Gets list of friends starting with index and size limit. */
  AccountList getFriendList(Logon logon, Account account, long start, long limit) throws IOException;

  /** Gets size of friend list. */
  long getFriendSize(Logon logon, Account account) throws IOException;

  
  /** Gets list of friended starting with index and size limit, i.e. other users having "account" on their friend list. */
  AccountList getFriendedList(Logon logon, Account friend, long start, long limit) throws IOException;

  /** Gets size of friended list. */
  long getFriendedSize(Logon logon, Account friend) throws IOException;

  
  // blocks
  
  /** Puts the block into the list of blocked persons. */
  void putBlock(Logon logon, Account current, Account block) throws BondException, IOException;

  /** Deletes this person from people in the blocks list of this account. */
  void delBlock(Logon logon, Account current, Account block) throws BondException, IOException;
  
  /** Determines if a certain user is blocked by this account. */
  boolean isBlock(Logon logon, Account current, Account block) throws IOException;

  /** Gets list of blocked starting with index and size limit. */
  AccountList getBlockList(Logon logon, Account account, long start, long limit) throws IOException;

  /** Gets size of blocked list. */
  long getBlockSize(Logon logon, Account account) throws IOException;

  
  /** Gets list of blocker starting with index and size limit, i.e. other users having "account" on their blocked list. */
  AccountList getBlockedList(Logon logon, Account block, long start, long limit) throws IOException;

  /** Gets size of blocker list. */
  long getBlockedSize(Logon logon, Account block) throws IOException;

}
