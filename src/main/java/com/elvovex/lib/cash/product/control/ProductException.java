/*
 * Checked exception that holds only a reason message, so callers must catch or declare it.
 */
package com.elvovex.lib.cash.product.control;

/**
 * Checked exception for refused product, membership, ownership and serial requests.
 */
@SuppressWarnings("serial")
public class ProductException extends Exception {

	public ProductException(String reason) {
		super(reason);
	}

}
