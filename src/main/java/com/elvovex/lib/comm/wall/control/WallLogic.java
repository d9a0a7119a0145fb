/*
 * Holds the adapters and the engine that back one wall. Appending runs the engine and then the
 * adapter inside one transaction. Every other operation passes straight to the WallAdapter with no
 * transaction. The engine reaches the user, notifier, product and record adapters through a
 * WallStore view built from this object.
 */
package com.elvovex.lib.comm.wall.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.wall.model.WallEngine;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.comm.wall.model.WallStore;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

public class WallLogic {
	
	private UserAdapter userAdapter;
	private ProductAdapter productAdapter;
	private RecordAdapter recordAdapter;
	private WallAdapter adapter;
	private UserNotifier userNotifier;
	private WallEngine engine;
	
	public WallLogic(UserAdapter userAdapter, UserNotifier userNotifier, ProductAdapter productAdapter, RecordAdapter recordAdapter, WallAdapter adapter, WallEngine engine) {
		this.userAdapter = userAdapter;
		this.productAdapter = productAdapter;
		this.recordAdapter = recordAdapter;
		this.adapter = adapter;
		this.userNotifier = userNotifier;
		this.engine = engine;
	}
	
	/**
	 * A new WallStoreImpl is created on each call. It only forwards to this object's getters, so
	 * it shares this object's adapters.
	 */
	private WallStore getStore() {
		return new WallStoreImpl(this);
	}
	
	public void appendMessage(long ref, WallMessage message) throws WallException, IOException {
		// ACID with optional transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
	
			// note: intelligent engine method
			engine.handle(getStore(), message);
			
			// append message
			adapter.appendMessage(ref, message);
			
			// commit and close transaction
			ut.commit();
		} catch (WallException e) {
			// A WallException is rolled back and then rethrown unchanged. Any other exception is
			// handed to rollback(e).
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Unlike appendMessage, this runs no engine step and opens no transaction.
	 */
	public void updateMessage(WallMessage message) throws WallException, IOException {
		adapter.updateMessage(message);
	}

	public void removeMessage(WallMessage message) throws WallException, IOException {
		adapter.removeMessage(message);
	}
	
	public void clearMessages(long ref) throws WallException, IOException {
		adapter.clearMessages(ref);
	}
	
	public WallMessageList getMessageList(long ref, long start, long limit) throws IOException {
		return adapter.getMessageList(ref, start, limit);
	}

	public long getMessageSize(long ref) throws IOException {
		return adapter.getMessageSize(ref);
	}

	public WallMessageList getMessageList(long ref, DateTime last, long start, long limit) throws IOException {
		return adapter.getMessageList(ref, last, start, limit);
	}

	public long getMessageSize(long ref, DateTime last) throws IOException {
		return adapter.getMessageSize(ref, last);
	}
	
	/**
	 * These getters only return the fields given to the constructor. They exist for WallStoreImpl.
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
	
	
	//
	// inner classes
	//

	static class WallStoreImpl implements WallStore {
			
		private WallLogic logic;
		
		public WallStoreImpl(WallLogic logic) {
			this.logic = logic;
		}
		
		@Override public UserAdapter getUserAdapter() throws IOException {
			return logic.getUserAdapter();
		}
		
		@Override public UserNotifier getUserNotifier() throws IOException {
			return logic.getUserNotifier();
		}
		
		@Override public ProductAdapter getProductAdapter() throws IOException {
			return logic.getProductAdapter();
		}
		
		@Override public RecordAdapter getRecordAdapter() throws IOException {
			return logic.getRecordAdapter();
		}
		
	}

}
