/*
 * Runs each History write through an EventAdapter inside a transaction taken from
 * TransactionManager. The sequence is begin, call the adapter, then commit. An EventException
 * rolls back and is rethrown unchanged to the caller. Any other exception, including an
 * IOException from the adapter or from commit, is handed to rollback(exception) instead. Reads
 * call the adapter directly with no transaction. The methods are final, so subclasses cannot
 * bypass this wrapping.
 */
package com.elvovex.lib.data.event.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;

import java.io.IOException;

public class EventLogic {

	private EventAdapter adapter;
	
	public EventLogic(EventAdapter adapter) {
		this.adapter = adapter;
	}

	public final void createHistory(History history) throws EventException, IOException {
		// time to save this object?
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// create object
			adapter.createHistory(history);
			// commit transaction
            ut.commit();
		} catch (EventException exception) {
		    // A plain rollback here, then a rethrow, keeps the caller's EventException as the one
		    // thrown.
		    ut.rollback();
		    throw exception;
		} catch (Exception exception) {
			// The failure is passed to rollback(exception) and is not rethrown in this method.
			ut.rollback(exception);
		}
	}

	public final void updateHistory(History history) throws EventException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// update object
			adapter.updateHistory(history);
			// commit transaction
            ut.commit();
		} catch (EventException exception) {
		    ut.rollback();
		    throw exception;
		} catch (Exception exception) {
			ut.rollback(exception);
		}
	}

	public final void removeHistory(History history) throws EventException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// remove object
			adapter.removeHistory(history);
			// commit transaction
            ut.commit();
		} catch (EventException exception) {
		    ut.rollback();
		    throw exception;
		} catch (Exception exception) {
			ut.rollback(exception);
		}
	}

	/**
	 * Reads skip the transaction and go straight to the adapter.
	 */
	public final HistoryList getHistoryList(long start, long limit) throws IOException {
		return adapter.getHistoryList(start, limit);
	}
	
	public final long getHistorySize() throws IOException {
		return adapter.getHistorySize();
	}
}
