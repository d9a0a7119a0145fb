/*
 * Lists the payment states of an order, each with a display name, and answers whether a state
 * means the products are granted.
 */
package com.elvovex.lib.cash.order.model;

/**
 * The state of an order's payment. The ordinal is stored and sent, so constants are only ever
 * added at the end. Only a completed order is executed, i.e. has its products granted.
 */
public enum OrderStatus {

	/** Payment denied, expired, failed or voided. */
	INCOMPLETE("Incomplete"),

	/** Payment pending. */
	COMPLETING("Completing"),

	/** Paid: the products are granted. */
	COMPLETED("Completed"),

	/** Paid back: the products are taken back. */
	REFUNDED("Refunded"),

	/** The order could not be processed (wrong amount, unknown article...). */
	FAILURE("Failure");

	/**
	 * Display name given per constant and returned by getName; it differs from name(), which
	 * returns the identifier, such as COMPLETED rather than Completed.
	 */
	private final String name;

	private OrderStatus(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * True for COMPLETED alone, so REFUNDED gives false even though the order was once paid.
	 */
	public boolean isExecuted() {
		return this == COMPLETED;
	}

}
