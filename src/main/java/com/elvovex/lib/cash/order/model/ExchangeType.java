package com.elvovex.lib.cash.order.model;

/**
 * The kind of payment exchange; the ordinal is stored and sent. PayPal is the one implemented
 * (control.impl.paypal).
 */
public enum ExchangeType {

	/**
	 * New constants belong after PAYPAL, or stored ordinals change meaning.
	 */
	PAYPAL;

}
