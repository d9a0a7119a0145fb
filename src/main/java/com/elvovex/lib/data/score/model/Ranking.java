/*
 * Ties an account to its rank, held as a long with no bound checked here, so zero or negative
 * values pass through unchanged.
 */
package com.elvovex.lib.data.score.model;

import com.elvovex.lib.role.user.model.Account;

/**
 * The rank of an account; equal ratings share a rank, 1 is first.
 */
public class Ranking {

	/** Unique id, 0 until stored. */
	private long id;

	/** Account ranked. */
	private Account account;

	/** Rank, 1 is first. */
	private long rank;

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
	 * @return the account ranked
	 */
	public Account getAccount() {
		return account;
	}

	/**
	 * @param account the account ranked
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * @return the rank, 1 is first
	 */
	public long getRank() {
		// Equal ratings share a rank, so two accounts may return the same value and a list of
		// rankings can repeat a number.
		return rank;
	}

	/**
	 * @param rank the rank, 1 is first
	 */
	public void setRank(long rank) {
		this.rank = rank;
	}

}
