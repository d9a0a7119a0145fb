/*
 * Storage contract for orders, whose setup the test calls first. It looks up an order by id or by
 * an exchange together with its identifier. It offers counts and paged listing, either over all
 * orders or filtered by buyer, receiver and referrer accounts, plus create, update and remove.
 */
package com.elvovex.lib.cash.order.store;

import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

public interface OrderDao {

	void setup() throws IOException;
	
	Order get(long id) throws IOException;

	Order get(Exchange exchange, String identifier) throws IOException;

	long size() throws IOException;

	OrderList list(long start, long count) throws IOException;

	long size(Account buyer, Account receiver, Account referrer) throws IOException;

	OrderList list(Account buyer, Account receiver, Account referrer, long start, long count) throws IOException;

	void create(Order order) throws IOException;

	void update(Order order) throws IOException;

	void remove(Order order) throws IOException;
	

}
