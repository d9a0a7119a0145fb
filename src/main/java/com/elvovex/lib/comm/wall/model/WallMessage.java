/*
 * Holds one message on an object's wall: its id, author account, posting time and text, as mutable
 * fields. The id stays 0 until the message is stored and the server stamps the time, so a newly
 * built message has neither filled in until storage and the server supply them.
 */
package com.elvovex.lib.comm.wall.model;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.base.type.DateTime;

/**
 * A message appended to the wall of an object (game, clan, asset, ...).
 */
public class WallMessage {

	/** Unique id, 0 until stored. */
	private long id;

	/** Author. */
	private Account account;

	/** Time of posting, stamped by the server. */
	private DateTime dateTime;

	/** Message text. */
	private String text;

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
	 * @return the author
	 */
	public Account getAccount() {
		return account;
	}

	/**
	 * @param account the author
	 */
	public void setAccount(Account account) {
		// The author is stored as given, and this class does not refuse null.
		this.account = account;
	}

	/**
	 * @return the time of posting, stamped by the server
	 */
	public DateTime getDateTime() {
		return dateTime;
	}

	/**
	 * @param dateTime the time of posting, stamped by the server
	 */
	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * @return the message text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the message text
	 */
	public void setText(String text) {
		this.text = text;
	}

}
