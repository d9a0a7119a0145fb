/*
 * Gives an engine per-ticket access to the ticket, to the service adapters it may act through, and
 * to the ticket's message wall.
 */
package com.elvovex.lib.role.uber.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * The shared variables valid for a given ticket.
 */
public interface UberStore {

	/**
	 * Engines read and change this ticket in place; UberEngineAdapter sets its status through it.
	 */
	public UberTicket getTicket() throws IOException;	
	/**
	 * The event, honor, score and value adapters are chosen by a path argument, while the product,
	 * record and user adapters and the notifier take no argument.
	 */
	public EventAdapter getEventAdapter(String path) throws IOException;
	public HonorAdapter getHonorAdapter(String path) throws IOException;
	public ProductAdapter getProductAdapter() throws IOException;
	public RecordAdapter getRecordAdapter() throws IOException;
	public ScoreAdapter getScoreAdapter(String path) throws IOException;
	public ValueAdapter getValueAdapter(String path) throws IOException;
	public UserAdapter getUserAdapter() throws IOException;
	public UserNotifier getUserNotifier() throws IOException;
	
	/**
	 * Appends a message to the ticket's message wall.
	 */
	public void appendMessage(WallMessage message) throws IOException;
	
}
