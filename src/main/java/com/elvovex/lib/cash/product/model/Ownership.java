/*
 * Records how many items of a product an account holds, as plain fields with getters and setters.
 */
package com.elvovex.lib.cash.product.model;

import com.elvovex.lib.role.user.model.Account;

/**
 * A counted product held by an account.
 */
public class Ownership {

	private long id;
	private Account owner;
	private Product product;
	/**
	 * A long with no bound checked here, so this class refuses neither a zero nor a negative
	 * count.
	 */
	private long count;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Account getOwner() {
		return owner;
	}

	public void setOwner(Account owner) {
		this.owner = owner;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

}
