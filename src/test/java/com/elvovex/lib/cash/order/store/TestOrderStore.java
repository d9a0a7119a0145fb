/*
 * Round-trip test of OrderSqlDao against an in-memory H2 database. It registers a Proxool handler
 * under a database name and calls setup on the DAO. It then stores one fully populated order with
 * one transaction and reads it back by id and by exchange plus identifier, comparing selected
 * fields. The database manager is closed at the end.
 */
package com.elvovex.lib.cash.order.store;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderStatus;
import com.elvovex.lib.cash.order.model.Transaction;
import com.elvovex.lib.cash.order.model.TransactionList;
import com.elvovex.lib.cash.order.store.sql.OrderSqlDao;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.model.Account;

import org.junit.Assert;
import org.junit.Test;

public class TestOrderStore {

	@Test
	public void testH2() throws Exception {

		String aliasUser = "user";
		String addressUser = "h2:mem:~/";
		String driverUser = "org.h2.Driver";
		String schemaUser = "usertestschema";
		String userUser = "sa";
		String passwordUser = "";
		// The read and write URLs are the same in-memory H2 URL, "jdbc:h2:mem:~/usertestschema".
		String writeurlUser = "jdbc:" + addressUser + schemaUser;
		String readurlUser = writeurlUser;

		// establish a database
		final String databaseName = "testdb";
		ProxoolDatabaseHandler handler = new ProxoolDatabaseHandler(aliasUser, driverUser, writeurlUser, readurlUser, userUser, passwordUser);
		// The DAO is built from the database name alone, so the handler must already be registered
		// under that same name.
		DatabaseManager.putHandler(databaseName, handler);

		// now we can get going...
		OrderDao orderDao = new OrderSqlDao(databaseName);
		orderDao.setup();
		
		// create order
		Order order = new Order();
		// Related entities are given by id only (buyer 1, receiver 2, product 1, exchange 1), and
		// the test stores none of those records itself.
		order.setBuyer(new Account(1L, "buyer"));
		order.setReferrer(null);
		order.setFirstName("first");
		order.setLastName("LAST");
		order.setAddress1("address $1");
		order.setAddress2(null);
		order.setPostal("#33811AB");
		order.setCity("Honolulu");
		order.setState(null);
		order.setCountry("Switzerland");
		order.setEmail("EMAIL@hotmail.com");
		order.setPhone("+1 (555) 010 0000");
		// Origin stays null, so the later origin assertion checks that a null value survives the
		// round trip.
		order.setOrigin(null);
		order.setDateTime(new DateTime());
		order.setReceiver(new Account(2L, "receiver"));
		order.setTitle("Title of product");
		order.setProduct(new Product(1L));
		order.setPrice(1980);
		order.setCount(1L);
		order.setDuration(30324L);
		order.setQuantity(2);
		order.setStatus(OrderStatus.COMPLETING);
		order.setExchange(new Exchange(1L));
		order.setIdentifier("skfd8333011");
		TransactionList transactions = new TransactionList();
		Transaction transaction = new Transaction();
		transaction.setDateTime(new DateTime());
		transaction.setName("Trans1");
		transaction.setInformation("Info for trans 1");
		transactions.add(transaction);
		order.setTransactions(transactions);
		
		// After create, the id that the order carries is the key for the first lookup.
		orderDao.create(order);
		
		// retrieve order
		Order order1 = orderDao.get(order.getId());
		Assert.assertEquals("Identifier matches.", order.getIdentifier(), order1.getIdentifier());
		Assert.assertEquals("Transaction name 0 matches.", order.getTransactions().get(0).getName(), order1.getTransactions().get(0).getName());
		Assert.assertEquals("Duration matches.", order.getDuration(), order1.getDuration());
		
		// The second lookup uses the exchange and identifier pair that get(Exchange, String)
		// takes.
		Order order2 = orderDao.get(order.getExchange(), order.getIdentifier());
		Assert.assertEquals("Phone matches.", order.getPhone(), order2.getPhone());
		Assert.assertEquals("Origin matches.", order.getOrigin(), order2.getOrigin());

		DatabaseManager.close();
	}
	
}
