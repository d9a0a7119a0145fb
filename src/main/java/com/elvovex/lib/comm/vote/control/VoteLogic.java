/*
 * Implements the vote operations on top of a VoteAdapter. Only setChoice adds a rule step: inside
 * a transaction, the VoteEngine checks the choice first, and the adapter stores it only if the
 * engine does not throw. Every other operation goes straight to the adapter with no transaction.
 * The user, notifier, product and record collaborators are not used here directly; the engine
 * reaches them through a VoteStore view built from this object.
 */
package com.elvovex.lib.comm.vote.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteEngine;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.comm.vote.model.VoteStore;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * A base Vote service implementation example...
 */
public class VoteLogic {

	/**
	 * These adapters and the notifier below are held only to be exposed to the engine through
	 * getStore and the getters.
	 */
	private UserAdapter userAdapter;
	private ProductAdapter productAdapter;
	private RecordAdapter recordAdapter;
	/**
	 * Does the storage and lookup for every public method; VoteLogic adds no caching or checks of
	 * its own.
	 */
	private VoteAdapter adapter;
	private UserNotifier userNotifier;
	private VoteEngine engine;
	
	public VoteLogic(UserAdapter userAdapter, UserNotifier userNotifier, ProductAdapter productAdapter, RecordAdapter recordAdapter, VoteAdapter adapter, VoteEngine engine) {
		this.userAdapter = userAdapter;
		this.productAdapter = productAdapter;
		this.recordAdapter = recordAdapter;
		this.adapter = adapter;
		this.userNotifier = userNotifier;
		this.engine = engine;
	}

	/**
	 * Builds a new wrapper per call that holds only a reference back to this object and reads its
	 * adapters through the getters.
	 */
	private VoteStore getStore() {
	    return new VoteStoreImpl(this);
	}
	
	public void setChoice(Account account, long id, int choice) throws VoteException, IOException {
		// The engine check and the adapter store both run between begin and commit of this one
		// transaction.
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();

			// first check with vote engine
			engine.handle(getStore(), account, choice);

			// if passed through vote engine run the set
			adapter.setChoice(account, id, choice);

			ut.commit();
			
		} catch (VoteException e) {
			// A VoteException is rolled back and rethrown, so callers see the rule failure; any
			// other exception is handed to rollback(e) rather than rethrown here.
			ut.rollback();
			throw(e);
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public int getChoice(Account account, long id) throws IOException {
		return adapter.getChoice(account, id);
	}
	
	public IntList getChoiceList(Account account, LongList ids) throws IOException {
		return adapter.getChoiceList(account, ids);
	}
	
	public IntList getChoiceList(AccountList accounts, long id) throws IOException {
		return adapter.getChoiceList(accounts, id);
	}
	
	public void create(long id) throws VoteException, IOException {
		adapter.create(id);
	}
	
	public void delete(long id) throws VoteException, IOException {
		adapter.delete(id);
	}
	
	public void clear(long id) throws VoteException, IOException {
		adapter.clear(id);
	}
	
	public Vote getVote(long id) throws IOException {
		return adapter.getVote(id);
	}
	
	public VoteList getVoteList(LongList ids) throws IOException {
		return adapter.getVoteList(ids);
	}

	public VoteList getVoteList(long start, long limit) throws IOException {
		return adapter.getVoteList(start, limit);
	}
	
	public long getVoteSize() throws IOException {
		return adapter.getVoteSize();
	}
	
  /**
   * These getters back the VoteStore view; they declare IOException but only return fields.
   */
  public UserAdapter getUserAdapter() throws IOException {
    return userAdapter;
  }

  public UserNotifier getUserNotifier() throws IOException {
    return userNotifier;
  }

  public ProductAdapter getProductAdapter() throws IOException {
    return productAdapter;
  }

  public RecordAdapter getRecordAdapter() throws IOException {
    return recordAdapter;
  }

  /**
   * A static nested class, so it keeps an explicit reference to the VoteLogic and forwards each
   * getter to it instead of copying the adapters.
   */
  static class VoteStoreImpl implements VoteStore {
    private VoteLogic logic;
    public VoteStoreImpl(VoteLogic logic) {
       this.logic = logic;
    }
    public UserAdapter getUserAdapter() throws IOException {
      return logic.getUserAdapter();
    }
    public UserNotifier getUserNotifier() throws IOException {
      return logic.getUserNotifier();
    }
    public ProductAdapter getProductAdapter() throws IOException {
      return logic.getProductAdapter();
    }
    public RecordAdapter getRecordAdapter() throws IOException {
      return logic.getRecordAdapter();
    }
  }
  
}
