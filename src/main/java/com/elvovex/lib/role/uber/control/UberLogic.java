package com.elvovex.lib.role.uber.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.store.WallDao;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.uber.model.UberEngine;
import com.elvovex.lib.role.uber.model.UberStore;
import com.elvovex.lib.role.uber.model.UberTicket;
import com.elvovex.lib.role.uber.model.UberTicketList;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserException;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.TicketDao;

import java.io.IOException;
import java.util.Map;

/**
 * The ticket logic.
 */

public class UberLogic {

  private UserAdapter userAdapter;
  private ProductAdapter productAdapter;
  private Map<String, ValueAdapter> valueAdapters;
  private Map<String, EventAdapter> eventAdapters;
  private Map<String, ScoreAdapter> scoreAdapters;
  private Map<String, HonorAdapter> honorAdapters;
  private RecordAdapter recordAdapter;

  private UserNotifier userNotifier;
  private AccountDao accountDao;
  private TicketDao ticketDao;
  private WallDao wallDao;
  private UberEngine engine;

  /**
   * Adapter maps are keyed by scope; a scope with no entry yields null from the matching getter.
   */
  public UberLogic(UserAdapter userAdapter, UserNotifier userNotifier, ProductAdapter productAdapter, 
		  Map<String, ValueAdapter> valueAdapters, Map<String, EventAdapter> eventAdapters, Map<String, ScoreAdapter> scoreAdapters, Map<String,
		  HonorAdapter> honorAdapters, RecordAdapter recordAdapter, AccountDao accountDao, TicketDao ticketDao, WallDao wallDao, UberEngine engine) {
    this.userAdapter = userAdapter;
    this.productAdapter = productAdapter;
    this.valueAdapters = valueAdapters;
    this.eventAdapters = eventAdapters;
    this.scoreAdapters = scoreAdapters;
    this.honorAdapters = honorAdapters;
    this.recordAdapter = recordAdapter;
    this.userNotifier = userNotifier;
    this.accountDao = accountDao;
    this.ticketDao = ticketDao;
    this.wallDao = wallDao;
    this.engine = engine;
  }
  
  /**
   * A fresh store per call binds the engine to exactly this ticket, so wall messages go to its id.
   */
  private UberStore getStore(UberTicket ticket) {
    return new UberStoreImpl(this, ticket);
  }

  /**
   * The engine sees the ticket only after date and submitter are set; the ticket is persisted only
   * if the engine accepts it, all in one transaction.
   */
  public void submitTicket(UberTicket ticket, Account submitter) throws UberException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      // start transaction
      ut.begin();

      // set submitter and current date/time
      ticket.setDateTime(new DateTime());
      ticket.setSubmitter(submitter);

      // submit to the task engine
      engine.submit(getStore(ticket));

      // if submit does not throw an exception, we consider the task as submitted and add it to the store
      ticketDao.create(ticket);

      // commit
      ut.commit();
    } catch (UberException e) {
      // UberExceptions are rolled back and rethrown so callers see the reason; any other exception
      // goes to rollback(e) and is not rethrown here.
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * Only the submitter may cancel, and only while the ticket is OPEN. Checks run on the stored
   * copy, not the caller's ticket, so stale client state cannot bypass them.
   */
  public void cancelTicket(UberTicket ticket, Account submitter) throws UberException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      // start transaction
      ut.begin();

      // find the latest version of the ticket
      UberTicket stored = ticketDao.get(ticket.getId());

      // check status
      if (stored.getStatus() != UberTicket.Status.OPEN) {
        // Status is checked before submitter, so a non-OPEN ticket reports this error even to a
        // non-submitter.
        throw new UberException("error.TicketCannotBeCanceled[i18n]: The ticket cannot be canceled.");
      }

      // check submitter
      if (!stored.getSubmitter().equals(submitter)) {
        throw new UberException("error.NoPermissionToCancelTicket[i18n]: No permission to cancel the ticket.");
      }

      // use engine to cancel
      engine.cancel(getStore(stored));

      // if no exception was thrown, continue
      ticketDao.update(stored);

      // commit
      ut.commit();
    } catch (UberException e) {
      // rethrow if ticket exception
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * Records a yea vote. An admin may vote once per ticket, either way; the engine then decides
   * from the updated votes.
   */
  public void acceptTicket(UberTicket ticket, Account admin) throws UberException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      // start transaction
      ut.begin();

      // find the latest version of the ticket
      UberTicket stored = ticketDao.get(ticket.getId());

      // check that the ticket is open for voting
      if (stored.getStatus() != UberTicket.Status.OPEN) {
        throw new UberException("error.TicketIsNotOpenAnymore[i18n]: The ticket is not open anymore.");
      }

      // check that the admin didn't already vote
      if (stored.getYeas().contains(admin) || stored.getNays().contains(admin)) {
        throw new UberException("error.AlreadyVoted[i18n]: You already voted.");
      }

      // add admin to the list of 'yea' votes
      stored.getYeas().add(admin);

      // run the task engine
      engine.verify(getStore(stored));

      // if no exception, apply changes to the store
      ticketDao.update(stored);

      // commit
      ut.commit();
    } catch (UberException e) {
      // rethrow if ticket exception
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * Same as acceptTicket but the vote goes to the nay list.
   */
  public void denyTicket(UberTicket ticket, Account admin) throws UberException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      // start transaction
      ut.begin();

      // find the latest version of the ticket
      UberTicket stored = ticketDao.get(ticket.getId());

      // check that the ticket is open for voting
      if (stored.getStatus() != UberTicket.Status.OPEN) {
        throw new UberException("error.TicketIsNotOpenAnymore[i18n]: The ticket is not open anymore.");
      }

      // check that the admin didn't already vote
      if (stored.getYeas().contains(admin) || stored.getNays().contains(admin)) {
        throw new UberException("error.AlreadyVoted[i18n]: You already voted.");
      }

      // add admin to the list of 'nay' votes
      stored.getNays().add(admin);

      // run the task engine
      engine.verify(getStore(stored));

      // if no exception, apply changes to the store
      ticketDao.update(stored);

      // commit
      ut.commit();
    } catch (UberException e) {
      // rethrow if ticket exception
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * Security checks run before the ticket is loaded, so an illegal update fails whatever the
   * ticket's status.
   */
  public void executeTicket(UberTicket ticket, Account admin, Account account, Security security) throws UberException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      // start transaction
      ut.begin();

      // check validity of the new security (only essential restrictions)
      Security original = userAdapter.getSecurity(account);
      // Root and meta accounts are never touched, neither side may be root or meta, and the
      // enabled flag must stay the same.
      if (original.isRoot() || security.isRoot() || original.isEnabled() != security.isEnabled() || original.isMeta() || security.isMeta()) {
        throw new UberException("error.IllegalSecurityUpdate[i18n]: Illegal security update.");
      }

      // permissions cannot be changed
      if (!original.getPermissions().equals(security.getPermissions())) {
        throw new UberException("error.IllegalSecurityUpdate[i18n]: Illegal security update.");
      }

      // find the latest version of the ticket
      UberTicket stored = ticketDao.get(ticket.getId());

      // set executor
      stored.setExecutor(admin);

      // check that the ticket is accepted
      if (stored.getStatus() != UberTicket.Status.ACCEPTED) {
        throw new UberException("error.CannotExecuteTicket[i18n]: The ticket cannot be executed.");
      }

      // update security
      try {
        // Rename comes before updateSecurity; a UserException from either is rethrown as
        // UberException so the caller sees it and the transaction rolls back.
        userAdapter.rename(account);
        userAdapter.updateSecurity(security);
      } catch (UserException e) {
        // wrap the user exception
        throw new UberException(e);
      }

      // execute
      engine.execute(getStore(stored), account, security);

      // if no exception, apply changes to the store
      ticketDao.update(stored);

      // commit
      ut.commit();
    } catch (UberException e) {
      // rethrow if ticket exception
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  public UberTicketList getTicketList(long start, long limit) throws IOException {
    // delegate to dao
    return ticketDao.list(start, limit);
  }

  public long getTicketSize() throws IOException {
    // delegate to dao
    return ticketDao.size();
  }

  public UberTicketList getTicketList(Account submitter, long start, long limit) throws IOException {
    // delegate to dao
    return ticketDao.list(submitter, start, limit);
  }

  public long getTicketSize(Account submitter) throws IOException {
    // delegate to dao
    return ticketDao.size(submitter);
  }

  public UberTicketList getTicketList(UberTicket.Status status, long start, long limit) throws IOException {
    // delegate to dao
    return ticketDao.list(status, start, limit);
  }

  public long getTicketSize(UberTicket.Status status) throws IOException {
    // delegate to dao
    return ticketDao.size(status);
  }

  /**
   * Uses its own begin/commit, called from the store while an outer transaction may be open;
   * exceptions go to rollback(e) and are not rethrown here.
   */
  protected final void appendMessage(UberTicket ticket, WallMessage message) throws IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      // start transaction
      ut.begin();

      // append to DAO immediately
      wallDao.append(ticket.getId(), message);

      // commit
      ut.commit();
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  public UserAdapter getUserAdapter() throws IOException {
    return userAdapter;
  }
  
  public UserNotifier getUserNotifier() throws IOException {
	    return userNotifier;
	  }

  public ProductAdapter getProductAdapter() throws IOException {
	  return productAdapter;
  }

  public ValueAdapter getValueAdapter(String scope) throws IOException {
    return valueAdapters.get(scope);
  }

  public EventAdapter getEventAdapter(String scope) throws IOException {
    return eventAdapters.get(scope);
  }

  public ScoreAdapter getScoreAdapter(String scope) throws IOException {
    return scoreAdapters.get(scope);
  }

  public HonorAdapter getHonorAdapter(String scope) throws IOException {
    return honorAdapters.get(scope);
  }

  public RecordAdapter getRecordAdapter() throws IOException {
    return recordAdapter;
  }

  /**
   * The ticket store.
   */
  static class UberStoreImpl implements UberStore {

    private UberLogic logic;
    private UberTicket ticket;

    public UberStoreImpl(UberLogic logic, UberTicket ticket) {
      this.logic = logic;
      this.ticket = ticket;
    }

    @Override
    public UberTicket getTicket() {
      return ticket;
    }

    @Override
    public void appendMessage(WallMessage message) throws IOException {
      logic.appendMessage(ticket, message);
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
    public ProductAdapter getProductAdapter() throws IOException {
      return logic.getProductAdapter();
    }

    @Override
    public ValueAdapter getValueAdapter(String scope) throws IOException {
      return logic.getValueAdapter(scope);
    }

    @Override
    public EventAdapter getEventAdapter(String scope) throws IOException {
      return logic.getEventAdapter(scope);
    }

    @Override
    public ScoreAdapter getScoreAdapter(String scope) throws IOException {
      return logic.getScoreAdapter(scope);
    }

    @Override
    public HonorAdapter getHonorAdapter(String scope) throws IOException {
      return logic.getHonorAdapter(scope);
    }
    
    @Override
    public RecordAdapter getRecordAdapter() throws IOException {
      return logic.getRecordAdapter();
    }

  }

}
