/*
 * Runs mail operations against a mail adapter and a mail engine, wrapping the writing operations
 * (send, read, broadcast, notify and the periodic update) in a transaction taken from
 * TransactionManager. Sending passes messages first to engine.send with a MailStore view, then to
 * the adapter, commits, and only afterwards checks the bond adapter and trashes blocked messages
 * for their recipients. The MailStore view is a fresh MailStoreImpl per call that reads every
 * adapter back through this object's getters, so the engine sees the same adapters given to the
 * constructor. Trashing, clearing and browsing go straight to the adapter with no transaction.
 */
package com.elvovex.lib.comm.mail.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.model.MailEngine;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.comm.mail.model.MailStore;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.bond.control.BondAdapter;
import com.elvovex.lib.role.clan.control.ClanAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Security;

import java.io.IOException;

/**
 * The actual mail logic administrates the sending, reading and browsing of mail messages within transactions, delegating
 * to the mail engine and the mail adapter.
 *
 */
public class MailLogic {
  
  /**
   * Read by block to fetch the sender's security flags, and handed to the engine through the
   * store.
   */
  private UserAdapter userAdapter;
  
  /**
   * Decides in block whether the recipient blocks the sender; also exposed to the engine through
   * the store.
   */
  private BondAdapter bondAdapter;
  
  private ClanAdapter clanAdapter;
  
  private ProductAdapter productAdapter;
  
  private RecordAdapter recordAdapter;
  
  /**
   * This and the next field are two separate property adapters; the engine reaches them only
   * through getLocalAdapter and getGlobalAdapter.
   */
  private PropertyAdapter localAdapter;
  
  private PropertyAdapter globalAdapter;
  
  /**
   * Stores messages and answers every listing and counting query; it is also exposed to the engine
   * via getMailAdapter.
   */
  private MailAdapter adapter;
  
  private UserNotifier userNotifier;

  /**
   * Receives a store from getStore on send, read and update; broadcast and the notify methods
   * never call it.
   */
  private MailEngine engine;
  

  /**
   * Only stores the references; no argument is checked here, so a missing adapter shows up when it
   * is first used.
   */
  public MailLogic(UserAdapter userAdapter, UserNotifier userNotifier, BondAdapter bondAdapter, ClanAdapter clanAdapter, ProductAdapter productAdapter, RecordAdapter recordAdapter, PropertyAdapter localAdapter, PropertyAdapter globalAdapter, MailAdapter adapter, MailEngine engine) {
    this.userAdapter = userAdapter;
    this.bondAdapter = bondAdapter;
    this.clanAdapter = clanAdapter;
    this.productAdapter = productAdapter;
    this.recordAdapter = recordAdapter;
    this.localAdapter = localAdapter;
    this.globalAdapter = globalAdapter;
    this.adapter = adapter;
    this.userNotifier = userNotifier;
    this.engine = engine;
  }

  
  /**
   * Builds a new store on each call; the store holds only a reference to this logic.
   */
  private MailStore getStore() {
    return new MailStoreImpl(this);
  }
  
  /**
   * Every getter forwards to the matching MailLogic getter, so the store returns whatever this
   * logic's fields hold.
   */
  static class MailStoreImpl implements MailStore {
    
    private MailLogic logic;
    
    public MailStoreImpl(MailLogic logic) {
      this.logic = logic;
    }

    @Override
    public UserAdapter getUserAdapter() throws IOException {
      return logic.getUserAdapter();
    }

    @Override
    public UserNotifier getUserNotifier() throws IOException {
      return logic.getUserNotifier();
    }

    @Override
    public MailAdapter getMailAdapter() throws IOException {
      return logic.getMailAdapter();
    }

    @Override
    public BondAdapter getBondAdapter() throws IOException {
      return logic.getBondAdapter();
    }

    @Override
    public ClanAdapter getClanAdapter() throws IOException {
      return logic.getClanAdapter();
    }

    @Override
    public ProductAdapter getProductAdapter() throws IOException {
      return logic.getProductAdapter();
    }

    @Override
    public RecordAdapter getRecordAdapter() throws IOException {
      return logic.getRecordAdapter();
    }

    @Override
    public PropertyAdapter getLocalAdapter() throws IOException {
      return logic.getLocalAdapter();
    }

    @Override
    public PropertyAdapter getGlobalAdapter() throws IOException {
      return logic.getGlobalAdapter();
    }
  }

  
  /* Mail management. */

  public void sendMessage(MailMessage message) throws MailException, IOException {
    // Engine first, then adapter, inside one transaction; a MailException rolls back and is
    // rethrown, while any other exception is handed to ut.rollback(e) instead of being rethrown by
    // this method.
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();
      engine.send(getStore(), message);
      adapter.sendMessage(message);
      // The block check runs after commit, so a blocked message is first stored and then trashed
      // for its recipient outside the transaction.
      ut.commit();
      
      // block non-admin/non-meta messages
      block(message);
    } catch (MailException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }
  
  /**
   * Same order as sendMessage for a whole list; the engine and the adapter each get the full list
   * before any message is checked for blocks.
   */
  public void sendMessages(MailMessageList messages) throws MailException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();
      engine.send(getStore(), messages);
      adapter.sendMessages(messages);
      ut.commit();

      // block non-admin/non-meta messages
      block(messages);
    } catch (MailException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }
  
  /**
   * Checks messages in list order; an exception on one message stops the loop, and messages
   * checked before it stay trashed.
   */
  private void block(MailMessageList messages) throws MailException, IOException {
    for (int i=0; i<messages.size(); i++) {
      // block non-admin/non-meta message
      block(messages.get(i));
    }
  }
  
  /**
   * A message is trashed only when the recipient blocks the sender and the sender is neither root
   * nor meta and has permission bits of 0. For example, a blocked sender whose permissions give
   * bits 4 keeps the message delivered, while one with bits 0 has it trashed.
   */
  private void block(MailMessage message) throws MailException, IOException {
    if (bondAdapter.isBlock(message.getRecipient(), message.getSender())) {
      // get the sender account's security information
      Security security = userAdapter.getSecurity(message.getSender());
      
      // root, meta and senders with any permissions always get through the block
      if ((!security.isRoot()) && (!security.isMeta()) && (security.getPermissions().getBits()==0)) {
        // it's a block -> trash the message without notifying the sender
        adapter.trashMessage(message.getRecipient(), message);
      }
    }
  }
  
  /**
   * The engine sees the read before the adapter records it; both happen in the same transaction.
   */
  public void readMessage(MailMessage message) throws MailException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();
      engine.read(getStore(), message);
      adapter.readMessage(message);
      ut.commit();
    } catch (MailException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * No transaction and no engine call; the adapter alone removes the message for that account.
   */
  public void trashMessage(Account account, MailMessage message) throws MailException, IOException {
    adapter.trashMessage(account, message);
  }

  /**
   * Runs outside any transaction; cap is passed through unchanged.
   */
  public void clearMessages(DateTime cap) throws MailException, IOException {
    adapter.clearMessages(cap);
  }
  
  /* Message browsing APIs. */

  public MailMessageList getUnreadMessageList(Account account, long start, long limit) throws IOException {
    // This and the browsing calls below only delegate to the adapter with the same arguments and
    // no transaction; start and limit page through the results.
    return adapter.getUnreadMessageList(account, start, limit);
  }
  
  public long getUnreadMessageSize(Account account) throws IOException {
    return adapter.getUnreadMessageSize(account);
  }
  
  public MailMessageList getInboxMessageList(Account account, long start, long limit) throws IOException {
    return adapter.getInboxMessageList(account, start, limit);
  }
  
  public long getInboxMessageSize(Account account) throws IOException {
    return adapter.getInboxMessageSize(account);
  }
  
  public MailMessageList getSentMessageList(Account account, long start, long limit) throws IOException {
    return adapter.getSentMessageList(account, start, limit);
  }
  
  public long getSentMessageSize(Account account) throws IOException {
    return adapter.getSentMessageSize(account);
  }
  
  public void broadcast(MailMessage message) throws MailException, IOException {
    // Unlike the send methods, broadcast and the two notify methods skip the engine and the block
    // check; only the adapter is called inside the transaction.
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();
      adapter.broadcast(message);
      ut.commit();
    } catch (MailException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }
  
  public void notifyUsers(BitGroup notifications, MailMessage message) throws MailException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();
      adapter.notifyUsers(notifications, message);
      ut.commit();
    } catch (MailException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  public void notifyAdmins(BitGroup permissions, MailMessage message) throws MailException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();
      adapter.notifyAdmins(permissions, message);
      ut.commit();
    } catch (MailException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * These getters back MailStoreImpl; each returns the constructor's reference unchanged.
   */
  public UserAdapter getUserAdapter() throws IOException {
    return userAdapter;
  }

  public UserNotifier getUserNotifier() throws IOException {
    return userNotifier;
  }

  public MailAdapter getMailAdapter() throws IOException {
    return adapter;
  }

  public BondAdapter getBondAdapter() throws IOException {
    return bondAdapter;
  }

  public ClanAdapter getClanAdapter() throws IOException {
    return clanAdapter;
  }

  public ProductAdapter getProductAdapter() throws IOException {
    return productAdapter;
  }
  
  public RecordAdapter getRecordAdapter() throws IOException {
    return recordAdapter;
  }

  public PropertyAdapter getLocalAdapter() throws IOException {
    return localAdapter;
  }

  public PropertyAdapter getGlobalAdapter() throws IOException {
    return globalAdapter;
  }

  
  /* Update routine for pro-active outgoing mailing. */

  public void update() throws MailException, IOException {
    // Runs one engine pass in its own transaction; MailUpdater calls this in a loop with a
    // one-minute sleep and records a thrown MailException under getName().
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();
      engine.update(getStore());
      ut.commit();
    } catch (MailException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * Fixed label that MailUpdater passes to the record adapter when an update fails.
   */
  public String getName() {
    return "Mail";
  }

}
