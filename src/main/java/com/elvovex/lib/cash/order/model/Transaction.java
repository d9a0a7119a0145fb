/*
 * A mutable record of a time, a name and an information text for one step of an order's exchange,
 * built either empty for the setters or all at once.
 */
package com.elvovex.lib.cash.order.model;

import com.elvovex.lib.base.type.DateTime;

/**
 * One record of the exchange on an order: when, what and its details.
 */
public class Transaction {

	private DateTime dateTime;
	private String name;
	private String information;

	/**
	 * Leaves all three fields null until the setters fill them.
	 */
	public Transaction() {
	}

	public Transaction(DateTime dateTime, String name, String information) {
		this.dateTime = dateTime;
		this.name = name;
		this.information = information;
	}

	public DateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

}
