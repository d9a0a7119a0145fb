/*
 * Records that an account holds a product until an expiration time, as plain fields with getters
 * and setters; deciding whether it has expired is left to whoever reads the expiration.
 */
package com.elvovex.lib.cash.product.model;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.role.user.model.Account;

/**
 * A time-limited product held by an account until the expiration.
 */
public class Membership {

	private long id;
	private Account owner;
	private Product product;
	/**
	 * Null until set; nothing in this class compares it with the current time.
	 */
	private DateTime expiration;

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

	public DateTime getExpiration() {
		return expiration;
	}

	public void setExpiration(DateTime expiration) {
		this.expiration = expiration;
	}

}
