/*
 * Storage contract for Exchange records. It covers setup, lookup by numeric id or string
 * identifier, a count with paged listing from a start offset, and create, update and remove, which
 * are the only calls that may also throw OrderException.
 */
package com.elvovex.lib.cash.order.store;

import com.elvovex.lib.cash.order.control.OrderException;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.ExchangeList;

import java.io.IOException;

public interface ExchangeDao {

	void setup() throws IOException;
	
	Exchange get(long id) throws IOException;

	Exchange get(String identifier) throws IOException;

	long size() throws IOException;

	ExchangeList list(long start, long count) throws IOException;

	void create(Exchange exchange) throws OrderException, IOException;

	void update(Exchange exchange) throws OrderException, IOException;

	void remove(Exchange exchange) throws OrderException, IOException;
	

}
