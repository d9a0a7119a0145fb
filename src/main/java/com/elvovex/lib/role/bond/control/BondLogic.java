/*
 * Applies friend and block changes for accounts and lets a bond engine check or react to each
 * addition before it is stored. putFriend and putBlock run the engine hook and the adapter write
 * in one transaction. They hand the engine a BondStoreImpl that forwards to this object's user,
 * notifier, mail, product and record adapters. Removals, membership checks and list queries go
 * straight to the BondAdapter, with no engine call and no transaction.
 */
package com.elvovex.lib.role.bond.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.bond.model.BondEngine;
import com.elvovex.lib.role.bond.model.BondStore;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

public class BondLogic {
  
  private UserAdapter userAdapter;
  private MailAdapter mailAdapter;
  private ProductAdapter productAdapter;
  private RecordAdapter recordAdapter;
  /**
   * Storage for friend and block relations; every public friend and block method ends in a call on
   * it.
   */
  private BondAdapter adapter;
  private UserNotifier userNotifier;
  private BondEngine engine;
  
  public BondLogic(UserAdapter userAdapter, UserNotifier userNotifier, MailAdapter mailAdapter, ProductAdapter productAdapter, RecordAdapter recordAdapter, BondAdapter adapter, BondEngine engine) {
    this.userAdapter = userAdapter;
    this.mailAdapter = mailAdapter;
    this.productAdapter = productAdapter;
    this.recordAdapter = recordAdapter;
    this.adapter = adapter;
    this.userNotifier = userNotifier;
    this.engine = engine;
  }
  
  /**
   * Builds a fresh wrapper for each call; it holds only a back-reference, so the engine sees the
   * adapters as they are at the moment it asks.
   */
  private BondStore getStore() { return new BondStoreImpl(this); } 

  /**
   * Exposes a subset of the logic's adapters; unlike StatStoreImpl it has no trigger, and it
   * offers no getter for the BondAdapter.
   */
  static class BondStoreImpl implements BondStore {
    private BondLogic logic;
    
    public BondStoreImpl(BondLogic logic) {
      this.logic = logic;
    }
    
    public UserAdapter getUserAdapter() throws IOException {
      return logic.getUserAdapter();
    }

    public UserNotifier getUserNotifier() throws IOException {
      return logic.getUserNotifier();
    }

    public MailAdapter getMailAdapter() throws IOException {
      return logic.getMailAdapter();
    }

    public ProductAdapter getProductAdapter() throws IOException {
      return logic.getProductAdapter();
    }

    public RecordAdapter getRecordAdapter() throws IOException {
      return logic.getRecordAdapter();
    }
  }
  
  // friends
  
  public void putFriend(Account account, Account friend) throws BondException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();
      
      // The engine runs before the write. If it throws a BondException, the transaction rolls back
      // and the friend is never stored.
      engine.handleFriend(getStore(), account, friend);
      
      // do add...
      adapter.putFriend(account, friend);

      // commit
      ut.commit();

    } catch (BondException e) { 
      // Rolls back before rethrowing, so the caller gets the BondException with no partial change
      // left in the transaction.
      ut.rollback();
      throw e;

    } catch (Exception e) { 
      // Other failures, including an IOException from the adapter or from commit, are passed to
      // rollback(e) rather than rethrown here.
      ut.rollback(e);
    }
  }
  
  public void delFriend(Account account, Account friend) throws BondException, IOException {
    // Deletes directly, with no engine hook and no transaction, unlike putFriend.
    adapter.delFriend(account, friend);
  }
  
  public boolean isFriend(Account account, Account friend) throws IOException {
    return adapter.isFriend(account, friend);
  }

  public AccountList getFriendList(Account account, long start, long limit) throws IOException {
    return adapter.getFriendList(account, start, limit);
  }
  
  public long getFriendSize(Account account) throws IOException {
    return adapter.getFriendSize(account);
  }
  
  
  /**
   * Reverse direction: this lists the accounts that have friend among their own friends.
   */
  public AccountList getFriendedList(Account friend, long start, long limit) throws IOException {
    return adapter.getFriendedList(friend, start, limit);
  }
  
  public long getFriendedSize(Account friend) throws IOException {
    return adapter.getFriendedSize(friend);
  }
  
  // blocks
  
  public void putBlock(Account account, Account block) throws BondException, IOException {
    // Mirrors putFriend, with the engine's handleBlock hook running before the block is stored.
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();
      
      engine.handleBlock(getStore(), account, block);
      
      // do block...
      adapter.putBlock(account, block);

      // commit
      ut.commit();

    } catch (BondException e) { 
      ut.rollback();
      throw e;

    } catch (Exception e) { 
      ut.rollback(e);
    }
  }
  
  /**
   * Takes the same direct path as delFriend.
   */
  public void delBlock(Account account, Account block) throws BondException, IOException {
    adapter.delBlock(account, block);
  }
  
  public boolean isBlock(Account account, Account block) throws IOException {
    return adapter.isBlock(account, block);
  }

  public AccountList getBlockList(Account account, long start, long limit) throws IOException {
    return adapter.getBlockList(account, start, limit);
  }
  
  public long getBlockSize(Account account) throws IOException {
    return adapter.getBlockSize(account);
  }
  
  /**
   * Lists the accounts whose block lists contain block.
   */
  public AccountList getBlockedList(Account block, long start, long limit) throws IOException {
    return adapter.getBlockedList(block, start, limit);
  }
  
  public long getBlockedSize(Account block) throws IOException {
    return adapter.getBlockedSize(block);
  }

  
  // other control methods to access "beans"
  
  public UserAdapter getUserAdapter() throws IOException {
    return userAdapter;
  }
  
  public UserNotifier getUserNotifier() throws IOException {
    return userNotifier;
  }

  public MailAdapter getMailAdapter() throws IOException {
    return mailAdapter;
  }

  public ProductAdapter getProductAdapter() throws IOException {
    return productAdapter;
  }
  
  public RecordAdapter getRecordAdapter() throws IOException {
    return recordAdapter;
  }
  
  
  public String getName() { 
    return "Bond"; 
  }

}
