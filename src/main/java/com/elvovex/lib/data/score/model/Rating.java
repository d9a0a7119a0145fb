/*
 * A mutable record of one account's rating, volatility and count of rated competitions, filled
 * through setters with nothing checked or derived; a new Rating holds a null account and zeros
 * until set.
 */
package com.elvovex.lib.data.score.model;

import com.elvovex.lib.role.user.model.Account;

/**
 * The rating of an account.
 */
public class Rating {

	/** Unique id, 0 until stored. */
	private long id;

	/** Account rated. */
	private Account account;

	/** Rating value. */
	private double rating;

	/** Volatility of the rating. */
	private double volatility;

	/** Number of rated competitions. */
	private int competitions;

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
	 * @return the account rated
	 */
	public Account getAccount() {
		return account;
	}

	/**
	 * @param account the account rated
	 */
	public void setAccount(Account account) {
		// RatingList.get(Account) finds a rating by equals on this account, so a rating with no
		// account set is never found there.
		this.account = account;
	}

	/**
	 * @return the rating value
	 */
	public double getRating() {
		return rating;
	}

	/**
	 * @param rating the rating value
	 */
	public void setRating(double rating) {
		this.rating = rating;
	}

	/**
	 * @return the volatility of the rating
	 */
	public double getVolatility() {
		return volatility;
	}

	/**
	 * @param volatility the volatility of the rating
	 */
	public void setVolatility(double volatility) {
		this.volatility = volatility;
	}

	/**
	 * @return the number of rated competitions
	 */
	public int getCompetitions() {
		return competitions;
	}

	/**
	 * @param competitions the number of rated competitions
	 */
	public void setCompetitions(int competitions) {
		// The count is stored as given and is never incremented here.
		this.competitions = competitions;
	}

}
