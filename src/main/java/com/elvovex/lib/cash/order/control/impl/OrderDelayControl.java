/*
 * Wraps another OrderControl and adds a delay in front of every call. Each method first runs
 * delayer.delay(), then forwards its arguments unchanged to the wrapped control and returns that
 * control's result as-is. Both objects are fixed at construction and shared by all calls on this
 * instance. The class holds no state of its own, and exceptions from either step pass straight to
 * the caller.
 */
package com.elvovex.lib.cash.order.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.cash.order.control.OrderControl;
import com.elvovex.lib.cash.order.control.OrderException;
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
 * Wraps around another OrderControl and delays each call before passing it on.
 *
 */
public class OrderDelayControl implements OrderControl {

	// the control to wrap around
	private OrderControl control;

	// the delayer to delay
	private Delayer delayer;
	
	/**
	 * Gives each wrapper its own new DelayerImpl; use the two-argument constructor to supply a
	 * different Delayer or to share one.
	 */
	public OrderDelayControl(OrderControl control) {
		this(control, new DelayerImpl());
	}
	
	/**
	 * Neither argument is checked here, so a null control or delayer only fails later, with a
	 * NullPointerException on the first method call.
	 */
	public OrderDelayControl(OrderControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}
	
	@Override
	public void createOrder(Logon logon, Order order) throws OrderException, IOException {
		// The delay runs before the forward call, so if delay() throws, the wrapped control is
		// never called and no order is created.
		delayer.delay();
		control.createOrder(logon, order);
	}

	@Override
	public void updateOrder(Logon logon, Order order) throws OrderException, IOException {
		delayer.delay();
		control.updateOrder(logon, order);
	}

	@Override
	public void removeOrder(Logon logon, Order order) throws OrderException, IOException {
		delayer.delay();
		control.removeOrder(logon, order);
	}

	@Override
	public Order getOrder(Logon logon, long id) throws OrderException, IOException {
		delayer.delay();
		// The returned Order comes straight from the wrapped control; this class neither copies
		// nor caches it.
		return control.getOrder(logon, id);
	}

	@Override
	public String getLicenseCode(Logon logon, Order order) throws OrderException, IOException {
		delayer.delay();
		return control.getLicenseCode(logon, order);
	}	
	
	@Override
	public String getLicenseCode(Logon logon, Product product, Account issuer, String name) 
			throws OrderException, IOException {
		delayer.delay();
		return control.getLicenseCode(logon, product, issuer, name);
	}

	@Override
	public OrderList getOrderList(Logon logon, Account buyer, Account referrer, Account receiver, 
			long start, long limit) throws OrderException, IOException {
		// The filter accounts and the start and limit paging values are passed through unchecked;
		// any range checks are up to the wrapped control.
		delayer.delay();
		return control.getOrderList(logon, buyer, referrer, receiver, start, limit);
	}

	@Override
	public long getOrderSize(Logon logon, Account buyer, Account referrer, Account receiver) 
			throws OrderException, IOException {
		delayer.delay();
		return control.getOrderSize(logon, buyer, referrer, receiver);
	}

	@Override
	public OrderList getOrderList(Logon logon, long start, long limit) throws OrderException, IOException {
		delayer.delay();
		return control.getOrderList(logon, start, limit);
	}

	@Override
	public long getOrderSize(Logon logon) throws OrderException, IOException {
		delayer.delay();
		return control.getOrderSize(logon);
	}

	@Override
	public PurchaseList getPurchaseList(Logon logon, Account referrer, long start, long limit) 
			throws OrderException, IOException {
		delayer.delay();
		return control.getPurchaseList(logon, referrer, start, limit);
	}

	@Override
	public long getPurchaseSize(Logon logon, Account referrer)
			throws OrderException, IOException {
		delayer.delay();
		return control.getPurchaseSize(logon, referrer);
	}

	@Override
	public void createExchange(Logon logon, Exchange exchange) throws OrderException, IOException {
		// The delay is spent even when the wrapped call then fails with OrderException, because
		// the delay finishes before the outcome is known.
		delayer.delay();
		control.createExchange(logon, exchange);
	}

	@Override
	public void updateExchange(Logon logon, Exchange exchange) throws OrderException, IOException {
		delayer.delay();
		control.updateExchange(logon, exchange);
	}

	@Override
	public void removeExchange(Logon logon, Exchange exchange) throws OrderException, IOException {
		delayer.delay();
		control.removeExchange(logon, exchange);
	}

	@Override
	public Exchange getExchange(Logon logon, long id) throws OrderException, IOException {
		delayer.delay();
		return control.getExchange(logon, id);
	}

	@Override
	public Exchange getExchange(Logon logon, String name) throws OrderException, IOException {
		delayer.delay();
		return control.getExchange(logon, name);
	}

	@Override
	public ExchangeList getExchangeList(Logon logon, long start, long limit) throws OrderException, IOException {
		delayer.delay();
		return control.getExchangeList(logon, start, limit);
	}

	@Override
	public long getExchangeSize(Logon logon) throws OrderException, IOException {
		delayer.delay();
		// The size comes from a separate delayed call, so a list fetched alongside it gets its own
		// delay as well.
		return control.getExchangeSize(logon);
	}
	
}
