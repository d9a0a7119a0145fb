/*
 * Records how many times an account has earned one Award by linking the Account and the Award with
 * a count. The fields are mutable and unchecked, so a count of zero or below is not refused here.
 */
package com.elvovex.lib.data.honor.model;

import com.elvovex.lib.role.user.model.Account;

/**
 * The count of an award that an account has earned.
 */
public class Reward {

	/** Unique id, 0 until stored. */
	private long id;

	/** Account rewarded. */
	private Account account;

	/** Award earned. */
	private Award award;

	/** Number of times it was earned. */
	private long count;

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
	 * @return the account rewarded
	 */
	public Account getAccount() {
		return account;
	}

	/**
	 * @param account the account rewarded
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * @return the award earned
	 */
	public Award getAward() {
		// Returns the Award reference as held, so its id and name come from that object rather
		// than from a copy.
		return award;
	}

	/**
	 * @param award the award earned
	 */
	public void setAward(Award award) {
		this.award = award;
	}

	/**
	 * @return the number of times it was earned
	 */
	public long getCount() {
		return count;
	}

	/**
	 * @param count the number of times it was earned
	 */
	public void setCount(long count) {
		this.count = count;
	}

}
