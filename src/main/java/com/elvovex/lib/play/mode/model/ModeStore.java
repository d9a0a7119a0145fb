/*
 * Declares the adapters a mode reads and writes through, each fetched by a getter that may fail
 * with IOException. The event, honor, score and value adapters are looked up per entity id, while
 * the rest take no argument.
 */
package com.elvovex.lib.play.mode.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * The mode store is the bridge between the game and the outside.
 */
public interface ModeStore {

	public EventAdapter getEventAdapter(long entity) throws IOException;
	
	/**
	 * Global and local scope share the PropertyAdapter type and differ only in which getter is
	 * called.
	 */
	public PropertyAdapter getGlobalAdapter() throws IOException;
	
	public HonorAdapter getHonorAdapter(long entity) throws IOException;
	
	public PropertyAdapter getLocalAdapter() throws IOException;
	
	public MailAdapter getMailAdapter() throws IOException;

	public ProductAdapter getProductAdapter() throws IOException;
	
	public RecordAdapter getRecordAdapter() throws IOException;
	
	public ScoreAdapter getScoreAdapter(long entity) throws IOException;
	
	public UserAdapter getUserAdapter() throws IOException;
	
	/**
	 * The only one of the eleven getters whose type is a notifier rather than an adapter.
	 */
	public UserNotifier getUserNotifier() throws IOException;
	
	public ValueAdapter getValueAdapter(long entity) throws IOException;
	
}
