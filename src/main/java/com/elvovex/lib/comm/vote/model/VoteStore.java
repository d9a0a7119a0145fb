package com.elvovex.lib.comm.vote.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * Interface to the vote store and all related component. The
 * vote store serves all the interfaces with which vote engines
 * register and can do all the things defined here. When asked
 * for a store, this interface is returned, no more, no less.
 *
 */
public interface VoteStore {

	/**
	 * Gets the product store.
	 */
	public ProductAdapter getProductAdapter() throws IOException;

	/**
	 * Gets the record store.
	 */
	public RecordAdapter getRecordAdapter() throws IOException;

	/**
	 * Gets the user store.
	 */
	public UserAdapter getUserAdapter() throws IOException;

	/**
	 * Gets the user notifier. Use this to trigger notifications
	 * to specific users.
	 */
	public UserNotifier getUserNotifier() throws IOException;

}
