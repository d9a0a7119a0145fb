package com.elvovex.lib.role.user.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * An interface containing all user store adapters. The actual implementation of the interface is just a facade for the
 * individual adapters. The calling instance should access this context/store for the used adapters.
 */
public interface UserStore {

	/* Get the current account. */
	public Account getAccount() throws IOException;

	/**
	 * The event, honor, score and value adapters are chosen by a long ID; the product, record,
	 * user and notifier adapters take none.
	 */
	public EventAdapter getEventAdapter(long id) throws IOException;
	
	public HonorAdapter getHonorAdapter(long id) throws IOException;
	
	public ProductAdapter getProductAdapter() throws IOException;

	public RecordAdapter getRecordAdapter() throws IOException;

	public ScoreAdapter getScoreAdapter(long id) throws IOException;
	
	/**
	 * The engine hooks use this adapter to look up an account's contact and the notifier to send
	 * mail.
	 */
	public UserAdapter getUserAdapter() throws IOException;
	
	public UserNotifier getUserNotifier() throws IOException;
	
	public ValueAdapter getValueAdapter(long id) throws IOException;

}
