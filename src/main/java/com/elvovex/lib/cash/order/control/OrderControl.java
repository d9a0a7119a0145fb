/*
 * Declares the operations on exchanges, orders, purchases and license codes. Each one takes the
 * caller's Logon as its first argument and can throw OrderException or IOException. Lists are read
 * in pages selected by start and size, and each list method is paired with a size method that
 * takes the same arguments without the range. Implementations decide what a given Logon may do.
 */
package com.elvovex.lib.cash.order.control;

import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.ExchangeList;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderList;
import com.elvovex.lib.cash.order.model.PurchaseList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Control interface for the order logic.
 */
public interface OrderControl {

	/**
	 * Exchanges have create, update and remove, and can be looked up either by numeric id or by
	 * name.
	 */
	public void createExchange(Logon logon, Exchange exchange) 
			throws OrderException, IOException;

	public void updateExchange(Logon logon, Exchange exchange) 
			throws OrderException, IOException;

	public void removeExchange(Logon logon, Exchange exchange) 
			throws OrderException, IOException;
	
	public Exchange getExchange(Logon logon, long id) 
			throws OrderException, IOException;

	public Exchange getExchange(Logon logon, String name) 
			throws OrderException, IOException;

	/**
	 * Paired with getExchangeSize, which takes the same Logon but no range.
	 */
	public ExchangeList getExchangeList(Logon logon, long start, long size) 
			throws OrderException, IOException;

	public long getExchangeSize(Logon logon) 
			throws OrderException, IOException;

	
	public void createOrder(Logon logon, Order order) 
			throws OrderException, IOException;

	public void updateOrder(Logon logon, Order order)
			throws OrderException, IOException;

	public void removeOrder(Logon logon, Order order)
			throws OrderException, IOException;
	
	public Order getOrder(Logon logon, long id) 
			throws OrderException, IOException;
	
	public OrderList getOrderList(Logon logon, long start, long size) 
			throws OrderException, IOException;
	
	public long getOrderSize(Logon logon) 
			throws OrderException, IOException;

	/**
	 * This variant narrows the orders by three accounts in different roles. getOrderSize with the
	 * same three accounts gives its count.
	 */
	public OrderList getOrderList(Logon logon, Account receiver, Account referrer, Account dependent, long start, long size) 
			throws OrderException, IOException;
	
	public long getOrderSize(Logon logon, Account receiver, Account referrer, Account dependent) 
			throws OrderException, IOException;

	
	/**
	 * Purchases are listed per account, with getPurchaseSize giving the matching count.
	 */
	public PurchaseList getPurchaseList(Logon logon, Account account, long start, long size)
			throws OrderException, IOException;
	
	public long getPurchaseSize(Logon logon, Account account)
			throws OrderException, IOException;

	
	/**
	 * Returns the license code for an order that already exists.
	 */
	public String getLicenseCode(Logon logon, Order order) 
			throws OrderException, IOException;

	/**
	 * Builds the license code from a product, an account and a transaction string instead of from
	 * a stored Order.
	 */
	public String getLicenseCode(Logon logon, Product product, Account account, String transaction) 
			throws OrderException, IOException;


}
