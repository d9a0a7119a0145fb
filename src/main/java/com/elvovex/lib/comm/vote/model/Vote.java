/*
 * Holds one tally per choice 0 to 5 for a single vote id, indexed directly by the choice value.
 * getCount and setCount reject choices outside that range with IllegalArgumentException, and the
 * total and the average loop over the same range.
 */
package com.elvovex.lib.comm.vote.model;

/**
 * A basic vote.
 *
 */
public class Vote {

	public static final int MAX_CHOICE = 5;
	public static final int MIN_CHOICE = 0;

	/**
	 * Fewest votes for which getAverageCount returns a real average instead of 0.
	 */
	public static final int MIN_COUNT_FOR_AVERAGE = 7;

	private long[] counts;
	private long id;

	public Vote(long id) {
		// MAX_CHOICE+1 slots, so choices 0 through 5 index the array directly.
		this.counts = new long[MAX_CHOICE+1];
		this.id = id;
	}

	public Vote() {
		this(0);
	}

	/**
	 * Gets the vote id.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the vote id.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Gets the vote count for particular choice (from 0 to 5).
	 */
	public long getCount(int choice) {
		if (choice < MIN_CHOICE || choice > MAX_CHOICE) {
			throw new IllegalArgumentException("error.ChoiceOutOfRange[i18n]: Your selected choice is out of the valid range.");
		}

		return this.counts[choice];
	}

	/**
	 * Sets the vote count for particular choice (from 0 to 5).
	 */
	public void setCount(int choice, long count) {
		if (choice < MIN_CHOICE || choice > MAX_CHOICE) {
			throw new IllegalArgumentException("error.ChoiceOutOfRange[i18n]: Your selected choice is out of the valid range.");
		}

		this.counts[choice] = count;
	}

	/**
	 * Gets the total count of votes (over all choices).
	 */
	public long getTotalCount() {
		long sum = 0;
		for (int i=MIN_CHOICE; i<=MAX_CHOICE; i++) {
			sum += this.counts[i];
		}
		return sum;
	}

	/**
	 * Gets the average choice of the votes (over all choices).
	 */
	public double getAverageCount() {
		double sum = 0;
		long count = 0;
		for (int i=MIN_CHOICE; i<=MAX_CHOICE; i++) {
			// Weighted sum of choice times count. Example: one vote for 0 and six for 5 give a sum
			// of 30 and a count of 7, so the average is about 4.29; with only six votes in total
			// the result is 0.
			sum += i*counts[i];
			count += counts[i];
		}

		// return average (only valid for at least 7 counts otherwise just 0)
		return (count < MIN_COUNT_FOR_AVERAGE ? 0 : sum/count);
	}

	/**
	 * Clears all the votes in this "card".
	 */
	public void clear() {
		for (int i=MIN_CHOICE; i<=MAX_CHOICE; i++) {
			this.counts[i] = 0;
		}
	}

}
