/*
 * A growable list of tickets that can also report their distinct submitters.
 */
package com.elvovex.lib.role.uber.model;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.util.ArrayList;

/**
 * A list of tickets. 
 */
public class UberTicketList extends ArrayList<UberTicket> {

	public UberTicketList() {
	}

	public UberTicketList(UberTicketList list) {
		super(list);
	}

	/**
	 * Returns a list of accounts that submitted the tickets within this list.
	 */
	public AccountList getSubmitter() {
		// Skips null tickets and null submitters and keeps first-seen order, with duplicates
		// judged by AccountList.contains: submitters A, B, A and null give A, B.
		AccountList accounts = new AccountList();		
		for (int i = 0; i < size(); i++) {
			if (get(i) != null) {
				Account account = get(i).getSubmitter();
				if (account != null && !accounts.contains(account)) {
					accounts.add(account);
				}
			}
		}
		return accounts;		
	}
	
}
