/*
 * Extends ArrayList with two projections onto accounts: getAccounts keeps every ranking's
 * position, getAccountsForRank filters by rank, and both build a new AccountList on each call.
 */
package com.elvovex.lib.data.score.model;

import com.elvovex.lib.role.user.model.AccountList;

import java.util.ArrayList;

/**
 * A list of rankings, in rank order when read from the store.
 */
public class RankingList extends ArrayList<Ranking> {

	/**
	 * The accounts of the rankings, one per ranking at the same index.
	 */
	public AccountList getAccounts() {
		AccountList accounts = new AccountList();
		for (int i = 0; i < size(); i++) {
			accounts.add(get(i).getAccount());
		}
		return accounts;
	}

	/**
	 * The accounts that hold the given rank (several when tied or in a team), in list order.
	 */
	public AccountList getAccountsForRank(int rank) {
		AccountList accounts = new AccountList();
		for (int i = 0; i < size(); i++) {
			// Only exact matches are kept, e.g. ranks 1, 2, 2, 3 asked for rank 2 give the
			// accounts at indices 1 and 2; a rank that no entry holds gives an empty list.
			if (get(i).getRank() == rank) {
				accounts.add(get(i).getAccount());
			}
		}
		return accounts;
	}

}
