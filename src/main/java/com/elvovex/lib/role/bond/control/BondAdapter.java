package com.elvovex.lib.role.bond.control;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * The user bonds adapter. 
 * 
 *
 */
public interface BondAdapter {
  
  // friends
  
  /** Puts the friend into the list of friends. */
  void putFriend(Account account, Account friend) throws BondException, IOException;

  /** Deletes this person from people in the friends list of this account. */
  void delFriend(Account account, Account friend) throws BondException, IOException;
  
  /** Determines if a certain user is a friend. */
  boolean isFriend(Account account, Account friend) throws IOException;

  /** Gets list of friends starting with index and size limit. */
  AccountList getFriendList(Account account, long start, long limit) throws IOException;

  /** Gets size of friend list. */
  long getFriendSize(Account account) throws IOException;

  
  /** Gets list of friended starting with index and size limit, i.e. other users having "account" on their friend list. */
  AccountList getFriendedList(Account friend, long start, long limit) throws IOException;

  /** Gets size of friended list. */
  long getFriendedSize(Account friend) throws IOException;

  
  // blocks
  
  /** Puts the block into the list of blocked persons. */
  void putBlock(Account account, Account block) throws BondException, IOException;

  /** Deletes this person from people in the blocks list of this account. */
  void delBlock(Account account, Account block) throws BondException, IOException;
  
  /** Determines if a certain user is blocked by this account. */
  boolean isBlock(Account account, Account block) throws IOException;
  
  /** Gets list of blocked starting with index and size limit. */
  AccountList getBlockList(Account account, long start, long limit) throws IOException;

  /** Gets size of blocked list. */
  long getBlockSize(Account account) throws IOException;

  
  /** Gets list of blocker starting with index and size limit, i.e. other users having "account" on their blocked list. */
  AccountList getBlockedList(Account block, long start, long limit) throws IOException;

  /** Gets size of blocker list. */
  long getBlockedSize(Account block) throws IOException;

}
