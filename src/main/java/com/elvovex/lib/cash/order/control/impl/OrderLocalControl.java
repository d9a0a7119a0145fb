/*
 * Implements OrderControl by putting one permission check in front of an OrderLogic. Each method
 * asks the UserValidator whether the logon passes the restrictions given at construction, then
 * forwards the remaining arguments to the same-named logic method and returns its result. A failed
 * check throws an OrderException whose message pairs a key marked [i18n] with an English text, and
 * the logic is not called. IOExceptions are declared and never caught here, so they reach the
 * caller unchanged.
 */
package com.elvovex.lib.cash.order.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.cash.order.control.OrderControl;
import com.elvovex.lib.cash.order.control.OrderException;
import com.elvovex.lib.cash.order.control.OrderLogic;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.ExchangeList;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderList;
import com.elvovex.lib.cash.order.model.PurchaseList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Keeps no state of its own between calls: every method is one check followed by one delegation,
 * and the logon is never passed on to the logic.
 */
public class OrderLocalControl implements OrderControl {

	// members
	private UserValidator validator;
	/**
	 * The same restriction set gates every operation, reads and writes alike; there is no
	 * per-method permission, so a logon that may list orders may also create, update and remove
	 * them.
	 */
	private BitGroup restrictions;
	/**
	 * It receives only the business arguments and is never given the logon.
	 */
	private OrderLogic logic;

	/**
	 * None of the three collaborators is checked for null; each is first used on the first method
	 * call.
	 */
	public OrderLocalControl(UserValidator validator, BitGroup restrictions, OrderLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}

	@Override
	public void createOrder(Logon logon, Order order) throws OrderException, IOException {
		// The check always runs before any delegation, so a denied logon causes no change through
		// this call.
		if (this.validator.valid(logon, this.restrictions)) {
			this.logic.createOrder(order);
		} else {
			// The text before the colon is a lookup key marked with [i18n], and the text after it
			// is English; OrderHandlerControl sends the whole string back to the remote caller as
			// is.
			throw new OrderException("error.NoPermissionToCreateOrder[i18n]: No permission to create order.");
		}
	}

	@Override
	public void updateOrder(Logon logon, Order order) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			this.logic.updateOrder(order);
		} else {
			throw new OrderException("error.NoPermissionToUpdateOrder[i18n]: No permission to update order.");
		}
	}

	@Override
	public void removeOrder(Logon logon, Order order) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			this.logic.removeOrder(order);
		} else {
			throw new OrderException("error.NoPermissionToRemoveOrder[i18n]: No permission to remove order.");
		}
	}

	@Override
	public Order getOrder(Logon logon, long id) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			// The result is returned exactly as the logic produces it; an unknown id is handled by
			// the logic, not here.
			return this.logic.getOrder(id);
		} else {
			throw new OrderException("error.NoPermissionToRetrieveOrder[i18n]: No permission to retrieve order.");
		}
	}

	@Override
	public String getLicenseCode(Logon logon, Order order) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			// Both license overloads deny with the same message, so the text alone does not tell
			// which one was refused.
			return this.logic.getLicenseCode(order);
		} else {
			throw new OrderException("error.NoPermissionToRetrieveLicenseCode[i18n]: No permission to retrieve license code.");
		}
	}

	@Override
	public String getLicenseCode(Logon logon, Product product, Account issuer, String name) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			// Product, issuer and name are forwarded together, with no check here on whether any
			// of them is null.
			return this.logic.getLicenseCode(product, issuer, name);
		} else {
			throw new OrderException("error.NoPermissionToRetrieveLicenseCode[i18n]: No permission to retrieve license code.");
		}
	}

	@Override
	public OrderList getOrderList(Logon logon, Account buyer, Account referrer, Account receiver, long start, long limit) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			// The account filters and paging values pass through untouched, including any nulls;
			// no range check on start or limit is made here.
			return this.logic.getOrderList(buyer,  referrer, receiver, start, limit);
		} else {
			throw new OrderException("error.NoPermissionToRetrieveOrderList[i18n]: No permission to retrieve order list.");
		}
	}

	@Override
	public long getOrderSize(Logon logon, Account buyer, Account referrer, Account receiver) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			// Takes the same filters as the filtered list call, minus paging, and denies with the
			// count message instead of the list message.
			return this.logic.getOrderSize(buyer, referrer, receiver);
		} else {
			throw new OrderException("error.NoPermissionToRetrieveOrderCount[i18n]: No permission to retrieve order count.");
		}
	}

	@Override
	public OrderList getOrderList(Logon logon, long start, long limit) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			return this.logic.getOrderList(start, limit);
		} else {
			throw new OrderException("error.NoPermissionToRetrieveOrderList[i18n]: No permission to retrieve order list.");
		}
	}

	@Override
	public long getOrderSize(Logon logon) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			return this.logic.getOrderSize();
		} else {
			throw new OrderException("error.NoPermissionToRetrieveOrderCount[i18n]: No permission to retrieve order count.");
		}
	}

	@Override
	public PurchaseList getPurchaseList(Logon logon, Account referrer, long start, long limit) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			// Only the referrer filter and paging are forwarded; the logon decides access but does
			// not narrow the result.
			return this.logic.getPurchaseList(referrer, start, limit);
		} else {
			throw new OrderException("error.NoPermissionToRetrievePurchaseList[i18n]: No permission to retrieve purchase list.");
		}
	}

	@Override
	public long getPurchaseSize(Logon logon, Account referrer) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			return this.logic.getPurchaseSize(referrer);
		} else {
			throw new OrderException("error.NoPermissionToRetrievePurchaseCount[i18n]: No permission to retrieve purchase count.");
		}
	}

	@Override
	public void createExchange(Logon logon, Exchange exchange) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			this.logic.createExchange(exchange);
		} else {
			throw new OrderException("error.NoPermissionToCreateExchange[i18n]: No permission to create exchange.");
		}
	}

	@Override
	public void updateExchange(Logon logon, Exchange exchange) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			this.logic.updateExchange(exchange);
		} else {
			throw new OrderException("error.NoPermissionToUpdateExchange[i18n]: No permission to update exchange.");
		}
	}

	@Override
	public void removeExchange(Logon logon, Exchange exchange) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			this.logic.removeExchange(exchange);
		} else {
			throw new OrderException("error.NoPermissionToRemoveExchange[i18n]: No permission to remove exchange.");
		}
	}

	@Override
	public Exchange getExchange(Logon logon, long id) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			// Lookups by id and by name share one denial message.
			return this.logic.getExchange(id);
		} else {
			throw new OrderException("error.NoPermissionToRetrieveExchange[i18n]: No permission to retrieve exchange.");
		}
	}

	@Override
	public Exchange getExchange(Logon logon, String name) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			return this.logic.getExchange(name);
		} else {
			throw new OrderException("error.NoPermissionToRetrieveExchange[i18n]: No permission to retrieve exchange.");
		}
	}

	@Override
	public ExchangeList getExchangeList(Logon logon, long start, long limit) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			return this.logic.getExchangeList(start, limit);
		} else {
			throw new OrderException("error.NoPermissionToRetrieveExchangeList[i18n]: No permission to retrieve exchange list.");
		}
	}

	@Override
	public long getExchangeSize(Logon logon) throws OrderException, IOException {
		if (this.validator.valid(logon, this.restrictions)) {
			// The count comes straight from the logic, with no adjustment for the caller's logon.
			return this.logic.getExchangeSize();
		} else {
			throw new OrderException("error.NoPermissionToRetrieveExchangeCount[i18n]: No permission to retrieve exchange count.");
		}
	}

}
