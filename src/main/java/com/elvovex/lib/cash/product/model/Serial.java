/*
 * Holds a serial number and what it grants: a product, an item count and seconds of duration, with
 * the issuer and issuance time and the activator and activation time. All fields are plain, with
 * getters and setters; the class neither records nor checks whether activation has taken place.
 */
package com.elvovex.lib.cash.product.model;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.role.user.model.Account;

/**
 * A serial number that grants count items and/or duration seconds of a product, with who issued
 * and who activated it, and when.
 */
public class Serial {

	private long id;
	/**
	 * A String, so this class does not constrain the number's format or length.
	 */
	private String number;
	private Product product;
	private long count;
	private long duration;
	private Account issuer;
	private DateTime issuance;
	/**
	 * Kept apart from issuer and issuance, so the account that issues a serial and the account
	 * that activates it are stored separately.
	 */
	private Account activator;
	private DateTime activation;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public Account getIssuer() {
		return issuer;
	}

	public void setIssuer(Account issuer) {
		this.issuer = issuer;
	}

	public DateTime getIssuance() {
		return issuance;
	}

	public void setIssuance(DateTime issuance) {
		this.issuance = issuance;
	}

	public Account getActivator() {
		return activator;
	}

	public void setActivator(Account activator) {
		this.activator = activator;
	}

	public DateTime getActivation() {
		return activation;
	}

	public void setActivation(DateTime activation) {
		this.activation = activation;
	}

}
