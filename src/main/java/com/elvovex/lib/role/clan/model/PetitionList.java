/*
 * List of clan petitions that can also return the distinct accounts of their petitioners.
 */
package com.elvovex.lib.role.clan.model;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class PetitionList extends ArrayList<Petition> {

	public AccountList getAccounts() {
		AccountList accounts = new AccountList();
		for (int i=0; i<this.size(); i++) {
			if (this.get(i) != null) {
				Account account = this.get(i).getAccount();
				// Null petitions and null accounts are skipped, and an account that petitioned
				// twice appears once. Order follows the first occurrence.
				if (account != null && !accounts.contains(account)) {
					accounts.add(account);
				}
			}
		}
		return accounts;
	}

}
