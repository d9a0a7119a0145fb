package com.elvovex.lib.cash.order.model;

import com.elvovex.lib.cash.order.control.OrderException;
import com.elvovex.lib.exec.engine.model.Engine;

import java.io.IOException;

/**
 * An order engine is a specialized server engine taking action once an order has been created
 * or updated.
 *
 */
public interface OrderEngine extends Engine { 

	/**
	 * Called once with the raw argument string before any create or update event reaches this
	 * engine.
	 */
	void init(String args) throws OrderException, IOException;
	
	// events
	
	void create(OrderStore store) throws OrderException, IOException;
	
	/**
	 * Fired when an existing order changes, for example its status; create fires only for a new
	 * order.
	 */
	void update(OrderStore store) throws OrderException, IOException;
	
}
