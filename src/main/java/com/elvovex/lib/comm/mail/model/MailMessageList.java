/*
 * Holds mail messages in insertion order and derives account lists from them. getSenders and
 * getRecipients each walk the list once. They skip null messages and null accounts, and add each
 * account only once, in order of first appearance.
 */
package com.elvovex.lib.comm.mail.model;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.util.ArrayList;

/** 
 * A list of mail messages.
 * 
 */

@SuppressWarnings("serial")
public class MailMessageList extends ArrayList<MailMessage> {
	
	public MailMessageList() {
		super();
	}

	/**
	 * Copies the element references of list, so both lists share the same message objects.
	 */
	public MailMessageList(MailMessageList list) {
		super(list);
	}
	
	/**
	 * Duplicates are detected through AccountList.contains, so which senders count as one depends
	 * on that check. An empty list yields an empty AccountList.
	 */
	public AccountList getSenders() {
		AccountList senders = new AccountList();
		for (int i = 0; i < size(); i++) {
			if (get(i) != null) {
				Account sender = get(i).getSender();
				if ((sender != null) && !senders.contains(sender)) {
					senders.add(sender);
				}
			}
		}
		return senders;
	}

	public AccountList getRecipients() {
		AccountList recipients = new AccountList();
		for (int i = 0; i < size(); i++) {
			if (get(i) != null) {
				Account recipient = get(i).getRecipient();
				if ((recipient != null) && !recipients.contains(recipient)) {
					recipients.add(recipient);
				}
			}
		}
		return recipients;
	}
}
