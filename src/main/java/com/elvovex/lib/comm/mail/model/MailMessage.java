/*
 * Carries one mail between accounts: id, sender, recipient, time, subject, body and read flag, all
 * mutable through getters and setters. The id stays 0 until storage assigns one and the sender
 * stays null for system mail, so code that reads a message must allow for both. Nothing here
 * checks the values or ties the fields to one another, and system mail can be told apart only by
 * its null sender.
 */
package com.elvovex.lib.comm.mail.model;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.base.type.DateTime;

/**
 * A mail message between two accounts; a message without sender comes from the system.
 */
public class MailMessage {

	/** Unique id, 0 until stored. */
	private long id;

	/** Sender, null for system messages. */
	private Account sender;

	/** Recipient. */
	private Account recipient;

	/** Time the message was sent, stamped by the server. */
	private DateTime dateTime;

	/** Subject line. */
	private String subject;

	/** Message text. */
	private String body;

	/** Read flag, set once the recipient has read the message. */
	private boolean read;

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
	 * @return the sender, null for system messages
	 */
	public Account getSender() {
		// May return null for system mail, so callers must check before using the sender.
		return sender;
	}

	/**
	 * @param sender the sender, null for system messages
	 */
	public void setSender(Account sender) {
		this.sender = sender;
	}

	/**
	 * @return the recipient
	 */
	public Account getRecipient() {
		return recipient;
	}

	/**
	 * @param recipient the recipient
	 */
	public void setRecipient(Account recipient) {
		this.recipient = recipient;
	}

	/**
	 * @return the time the message was sent, stamped by the server
	 */
	public DateTime getDateTime() {
		return dateTime;
	}

	/**
	 * @param dateTime the time the message was sent, stamped by the server
	 */
	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * @return the subject line
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject the subject line
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the message text
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @param body the message text
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @return the read flag, set once the recipient has read the message
	 */
	public boolean isRead() {
		return read;
	}

	/**
	 * @param read the read flag, set once the recipient has read the message
	 */
	public void setRead(boolean read) {
		// Any caller can set or clear the flag, so this class does not stop a read message from
		// being marked unread again.
		this.read = read;
	}

}
