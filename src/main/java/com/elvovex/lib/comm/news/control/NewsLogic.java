/*
 * Wraps message writes and the periodic engine pass in transactions taken from TransactionManager,
 * and passes read queries straight to the NewsAdapter. A new message goes through the NewsEngine
 * first and is stored by the adapter afterwards, inside one begin and commit, so an engine
 * rejection stops it before storage. The engine reaches the other adapters and the user notifier
 * only through a NewsStore built by getStore, whose getters read back from this object.
 * NewsUpdater calls update in its loop, about once a minute.
 */
package com.elvovex.lib.comm.news.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsChannelList;
import com.elvovex.lib.comm.news.model.NewsEngine;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.comm.news.model.NewsStore;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.bond.control.BondAdapter;
import com.elvovex.lib.role.clan.control.ClanAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * The internal logic for news channels and messages.
 *
 */
public class NewsLogic {
	
	/**
	 * These collaborators are held only to be handed out through the getters, mainly to the engine
	 * via NewsStoreImpl. This class's own methods call none of them.
	 */
	private UserAdapter userAdapter;
	private MailAdapter mailAdapter;
	private BondAdapter bondAdapter;
	private ClanAdapter clanAdapter;
	private ProductAdapter productAdapter;
	private RecordAdapter recordAdapter;
	private NewsAdapter adapter;
	private UserNotifier userNotifier;

	private NewsEngine engine;
	
	public NewsLogic(UserAdapter userAdapter, UserNotifier userNotifier, MailAdapter mailAdapter, BondAdapter bondAdapter, ClanAdapter clanAdapter, ProductAdapter productAdapter, RecordAdapter recordAdapter, NewsAdapter adapter, NewsEngine engine) {
		this.userAdapter = userAdapter;
		this.mailAdapter = mailAdapter;
		this.bondAdapter = bondAdapter;
		this.clanAdapter = clanAdapter;
		this.productAdapter = productAdapter;
		this.recordAdapter = recordAdapter;
		this.adapter = adapter;
		this.userNotifier = userNotifier;

		this.engine = engine;
	}
	
	/**
	 * Each call builds a new view over this object, and no store is cached between calls.
	 */
	private NewsStore getStore() {
		return new NewsStoreImpl(this);
	}
	
	public void createMessage(NewsMessage message) throws NewsException, IOException {
		// The transaction is begun before the engine runs, so the engine pass and the insert both
		// fall inside the same begin and commit.
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			
			// handle message
			engine.handle(getStore(), message);
			
			// create message
			adapter.createMessage(message);
			
			// commit transaction
			ut.commit();
			
		} catch (NewsException e) {
			// roll back
			ut.rollback();
			// The exception is rolled back and rethrown unchanged so the caller sees the
			// rejection. If the engine threw it, adapter.createMessage was never reached.
			throw e;
		} catch (Exception e) {
			// Any other exception, IOException included, goes to rollback(e). What reaches the
			// caller then depends on rollback(e).
			ut.rollback(e);
		}
	}
	
	/**
	 * Unlike createMessage, no engine pass runs here. Only the adapter change is wrapped, with the
	 * same rollback handling.
	 */
	public void updateMessage(NewsMessage message) throws NewsException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			
			// update message
			adapter.updateMessage(message);
			
			// commit transaction
			ut.commit();
			
		} catch (NewsException e) {
			// roll back
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public void removeMessage(NewsMessage message) throws NewsException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			
			// remove message
			adapter.removeMessage(message);
			
			// commit transaction
			ut.commit();
			
		} catch (NewsException e) {
			// roll back
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	/**
	 * Read queries run without a transaction and return the adapter's result as is.
	 */
	public NewsMessageList getMessageList(NewsChannel channel, long start, long limit) throws IOException {
		return adapter.getMessageList(channel, start, limit);
	}
	
	public long getMessageSize(NewsChannel channel) throws IOException {
		return adapter.getMessageSize(channel);
	}
	
	public NewsMessageList getMessageList(long start, long limit) throws IOException {
		return adapter.getMessageList(start, limit);
	}
	
	public long getMessageSize() throws IOException {
		return adapter.getMessageSize();
	}
	
	public NewsChannelList getChannelList(long start, long limit) throws IOException {
		return adapter.getChannelList(start, limit);
	}
	
	public long getChannelSize() throws IOException {
		return adapter.getChannelSize();
	}

	/**
	 * Declares IOException although it only returns a field, matching the NewsStore methods that
	 * forward here.
	 */
	public UserAdapter getUserAdapter() throws IOException {
		return userAdapter;
	}
	
	public UserNotifier getUserNotifier() throws IOException {
		return userNotifier;
	}
	
	public MailAdapter getMailAdapter() throws IOException {
		return mailAdapter;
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

	/**
	 * Runs one engine pass over the store in its own transaction. A NewsException is rolled back
	 * and rethrown, so NewsUpdater can record it through the RecordAdapter.
	 */
	public void update() throws NewsException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			
			// update news engine
			engine.update(getStore());
			
			// commit transaction
			ut.commit();
			
		} catch (NewsException e) {
			// roll back
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	/**
	 * NewsUpdater uses this as the source name when it records an engine error.
	 */
	public String getName() {
		return "News";
	}
	
	//
	// implementation
	//

	// used during interaction...
	static class NewsStoreImpl implements NewsStore {

		/**
		 * The only state is this back reference. Each getter forwards to the matching NewsLogic
		 * getter at call time.
		 */
		private NewsLogic logic;

		public NewsStoreImpl(NewsLogic logic) {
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

	}
}
