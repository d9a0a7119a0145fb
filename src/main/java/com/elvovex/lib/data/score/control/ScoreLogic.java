/*
 * Runs ScoreAdapter operations, wrapping each change in the UberTransaction that
 * TransactionManager returns. Each mutating method begins, calls the adapter, then commits. A
 * ScoreException rolls back and is rethrown unchanged, while any other exception, including one
 * from begin or commit, goes to rollback(e). Reads pass straight to the adapter with no
 * transaction.
 */
package com.elvovex.lib.data.score.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

public class ScoreLogic {

	private ScoreAdapter adapter;
	
	public ScoreLogic(final ScoreAdapter adapter) {
		this.adapter = adapter;
	}

	public void createRating(final Rating rating) throws ScoreException, IOException {
		// Fetched on every call rather than kept in a field.
		final UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.createRating(rating);
			ut.commit();

		} catch (final ScoreException e) {
			// ScoreException is caught first, so it is rethrown as itself and never reaches the
			// broader Exception branch below.
			ut.rollback();
			throw e;
		} catch (final Exception e) {
			// No rethrow happens here; what rollback(e) does with e decides how IOException and
			// runtime failures reach the caller.
			ut.rollback(e);
		}
	}
	
	/**
	 * Same begin, call, commit and rollback pattern as createRating.
	 */
	public void updateRating(final Rating rating) throws ScoreException, IOException {
		final UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.updateRating(rating);
			ut.commit();

		} catch (final ScoreException e) {
			ut.rollback();
			throw e;
		} catch (final Exception e) {
			ut.rollback(e);
		}
	}
	
	public void removeRating(final Rating rating) throws ScoreException, IOException {
		final UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.removeRating(rating);
			ut.commit();

		} catch (final ScoreException e) {
			ut.rollback();
			throw e;
		} catch (final Exception e) {
			ut.rollback(e);
		}
	}
	
	public Rating getRating(final Account account) throws IOException {
		// straight pass through
		return adapter.getRating(account);
	}

	public RatingList getRatingList(final AccountList accountList) throws IOException {
		// straight pass through
		return adapter.getRatingList(accountList);
	}

	public void putRatingList(final RatingList ratingList) throws ScoreException, IOException {
		final UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// The whole list goes through one adapter call, between one begin and one commit.
			adapter.putRatingList(ratingList);
			ut.commit();

		} catch (final ScoreException e) {
			ut.rollback();
			throw e;
		} catch (final Exception e) {
			ut.rollback(e);
		}
	}

	public void clearRatings() throws ScoreException, IOException {
		final UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.clearRatings();
			ut.commit();

		} catch (final ScoreException e) {
			ut.rollback();
			throw e;
		} catch (final Exception e) {
			ut.rollback(e);
		}
	}

	public Ranking getRanking(final Account account) throws IOException {
		// straight pass through
		return adapter.getRanking(account);
	}

	public RankingList getRankingList(final long start, final long limit) throws IOException {
		// straight pass through
		return adapter.getRankingList(start, limit);
	}

	public long getRankingSize() throws IOException {
		// straight pass through
		return adapter.getRankingSize();
	}

	public void buildRankings() throws ScoreException, IOException {
		final UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// Building rankings gets the same transaction and rollback handling as the rating
			// changes.
			adapter.buildRankings();
			ut.commit();

		} catch (final ScoreException e) {
			ut.rollback();
			throw e;
		} catch (final Exception e) {
			ut.rollback(e);
		}
	}

	public void clearRankings() throws ScoreException, IOException {
		final UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.clearRankings();
			ut.commit();

		} catch (final ScoreException e) {
			ut.rollback();
			throw e;
		} catch (final Exception e) {
			ut.rollback(e);
		}
	}

}
