/*
 * A mutable holder pairing an Account and a Quality with a double value; setters store what they
 * are given without checks, and a new Merit holds nulls, a zero id and a value of 0.0.
 */
package com.elvovex.lib.data.value.model;

import com.elvovex.lib.role.user.model.Account;

/**
 * The value that an account holds for a quality.
 */
public class Merit {

	/** Unique id, 0 until stored. */
	private long id;

	/** Account valued. */
	private Account account;

	/** Quality valued. */
	private Quality quality;

	/** Value. */
	private double value;

	/**
	 * @return the unique id, 0 until stored
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the unique id, 0 until stored
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the account valued
	 */
	public Account getAccount() {
		return account;
	}

	/**
	 * @param account the account valued
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * @return the quality valued
	 */
	public Quality getQuality() {
		return quality;
	}

	/**
	 * @param quality the quality valued
	 */
	public void setQuality(Quality quality) {
		// The Quality object itself is kept, so later setName or setId calls on it show through
		// this merit.
		this.quality = quality;
	}

	/**
	 * @return the value
	 */
	public double getValue() {
		return value;
	}

	/**
	 * @param value the value
	 */
	public void setValue(double value) {
		this.value = value;
	}

}
