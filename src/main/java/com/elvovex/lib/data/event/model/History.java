/*
 * One entry of an event log: an id, an optional account, a time and a line of text, held as
 * mutable fields with getters and setters. A null account marks an event tied to no account and an
 * id of 0 marks an entry not yet stored, so readers must allow for both.
 */
package com.elvovex.lib.data.event.model;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.base.type.DateTime;

/**
 * An entry of the event history: what happened, to whom and when.
 */
public class History {

	/** Unique id, 0 until stored. */
	private long id;

	/** Account concerned, or null. */
	private Account account;

	/** Time of the event. */
	private DateTime dateTime;

	/** Text of the event. */
	private String event;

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
	 * @return the account concerned, or null
	 */
	public Account getAccount() {
		return account;
	}

	/**
	 * @param account the account concerned, or null
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * @return the time of the event
	 */
	public DateTime getDateTime() {
		return dateTime;
	}

	/**
	 * @param dateTime the time of the event
	 */
	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * @return the text of the event
	 */
	public String getEvent() {
		// Free text; no format or length is checked here.
		return event;
	}

	/**
	 * @param event the text of the event
	 */
	public void setEvent(String event) {
		this.event = event;
	}

}
