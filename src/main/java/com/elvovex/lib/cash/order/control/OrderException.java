package com.elvovex.lib.cash.order.control;

/**
 * Checked exception for refused order and exchange requests.
 */
@SuppressWarnings("serial")
public class OrderException extends Exception {

	public OrderException(String reason) {
		super(reason);
	}

}
