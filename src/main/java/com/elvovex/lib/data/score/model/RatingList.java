/*
 * Extends ArrayList with a linear lookup by account that copes with the null entries the list may
 * hold.
 */
package com.elvovex.lib.data.score.model;

import com.elvovex.lib.role.user.model.Account;

import java.util.ArrayList;

/**
 * A list of ratings; a list read for given accounts holds null where an account has no rating.
 */
public class RatingList extends ArrayList<Rating> {

	/**
	 * The rating of the given account, or null if the list holds none.
	 */
	public Rating get(Account account) {
		for (int i = 0; i < size(); i++) {
			Rating rating = get(i);
			// Null entries are skipped; a null account argument throws NullPointerException at
			// equals unless the list is empty or all null. With two ratings for one account the
			// first is returned.
			if ((rating != null) && account.equals(rating.getAccount())) {
				return rating;
			}
		}
		return null;
	}

}
