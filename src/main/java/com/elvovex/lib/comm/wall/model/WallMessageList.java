package com.elvovex.lib.comm.wall.model;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.util.ArrayList;

/**
 * A list of wall messages.
 * 
 */
public class WallMessageList extends ArrayList<WallMessage> {

	/** Creates an empty wall messages list. */
	public WallMessageList() {
		super();
	}

	/** Creates an wall messages list of the specified content. */
	public WallMessageList(WallMessageList list) {
		super(list);
	}
	
	/** Determines all accounts involved in this list of messages. */
	public AccountList getAccounts() {
		AccountList accounts = new AccountList();
		// Null entries are skipped; an account appears once even if it posted many messages, in
		// first-seen order.
		for (int i=0; i<this.size(); i++) {
			if (this.get(i) != null) {
				Account account = this.get(i).getAccount();
				if (account != null && !accounts.contains(account)) {
					accounts.add(account);
				}				
			}
		}
		return accounts;
	}
	
	/** Determines the count of messages in this list after the given date/time. */
	public int size(DateTime last) {
		int size = 0;
		for (int i=0; i<this.size(); i++) {
			if (this.get(i) != null) {
				DateTime dateTime = this.get(i).getDateTime();
				// Strictly after: a message stamped exactly at last is not counted, matching the
				// SQL "date_time > ?" filter.
				if (dateTime.after(last)) {
					size += 1;
				}				
			}
		}
		return size;	
	}
	
}
