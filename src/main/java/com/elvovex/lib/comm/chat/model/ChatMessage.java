/*
 * Pairs an optional sender Account with a line of text, where a null account marks a system notice
 * rather than a missing value. Both fields are mutable, so a reader can build the message empty
 * and fill it in afterwards.
 */
package com.elvovex.lib.comm.chat.model;

import com.elvovex.lib.role.user.model.Account;

/**
 * A chat line: the sender and the text. A message without an account is a system notice.
 */
public class ChatMessage {

	/** Sender, null for system notices. */
	private Account account;

	/** Text of the message. */
	private String text;

	/** Creates an empty message, to be filled by the IO reader. */
	public ChatMessage() {
	}

	/** Creates a message of the given sender (null for a system notice) and text. */
	public ChatMessage(Account account, String text) {
		// No check is made, so a null account and a null text are both accepted.
		this.account = account;
		this.text = text;
	}

	/**
	 * @return the sender, null for system notices
	 */
	public Account getAccount() {
		return account;
	}

	/**
	 * @param account the sender, null for system notices
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * @return the text of the message
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text of the message
	 */
	public void setText(String text) {
		this.text = text;
	}

}
