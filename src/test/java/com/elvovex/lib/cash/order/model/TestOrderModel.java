/*
 * Pins three order-model rules: the position of each enum constant, that only COMPLETED counts as
 * executed, and that the total is price times quantity.
 */
package com.elvovex.lib.cash.order.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The stored ordinals of the order enums, when an order counts as executed, and its total.
 */
public class TestOrderModel {

	@Test
	public void storedOrdinalsStayInPlace() {
		// Inserting or reordering constants shifts ordinal(), so a stored number would read back
		// as a different status; new constants belong at the end.
		assertEquals(0, OrderStatus.INCOMPLETE.ordinal());
		assertEquals(1, OrderStatus.COMPLETING.ordinal());
		assertEquals(2, OrderStatus.COMPLETED.ordinal());
		assertEquals(3, OrderStatus.REFUNDED.ordinal());
		assertEquals(4, OrderStatus.FAILURE.ordinal());
		assertEquals(0, PurchaseStatus.COMPLETED.ordinal());
		assertEquals(1, PurchaseStatus.REFUNDED.ordinal());
		assertEquals(2, PurchaseStatus.INVALID.ordinal());
		assertEquals(0, ExchangeType.PAYPAL.ordinal());
	}

	@Test
	public void onlyCompletedOrdersAreExecuted() {
		for (OrderStatus status: OrderStatus.values()) {
			assertEquals(status.getName(), status == OrderStatus.COMPLETED, status.isExecuted());
		}
	}

	@Test
	public void totalIsPriceTimesQuantityInCents() {
		// PayPal's gross amount is checked against it
		Order order = new Order();
		order.setPrice(1980);
		order.setQuantity(2);
		// 1980 × 2 = 3960, with price and total both in cents.
		assertEquals(3960, order.getTotal());
	}

}
