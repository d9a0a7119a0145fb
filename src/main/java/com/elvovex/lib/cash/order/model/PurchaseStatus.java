/*
 * Three report states of a purchase, where INVALID stands for every outcome other than completed
 * or refunded.
 */
package com.elvovex.lib.cash.order.model;

/**
 * The state of a purchase in a referrer's sales report. The ordinal is stored and sent.
 */
public enum PurchaseStatus {

	COMPLETED,

	REFUNDED,

	/** Neither completed nor refunded. */
	INVALID;

}
