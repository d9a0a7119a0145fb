/*
 * Storage contract for ratings and rankings, with the operations of ScoreControl but no Logon
 * argument. ScoreLogic calls each mutating method inside a transaction and calls the reads
 * directly. Mutations may throw ScoreException as well as IOException, while reads throw only
 * IOException.
 */
package com.elvovex.lib.data.score.control;

import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

public interface ScoreAdapter {
	
	public void createRating(final Rating rating) throws ScoreException, IOException;
	
	public void updateRating(final Rating rating) throws ScoreException, IOException;
	
	public void removeRating(final Rating rating) throws ScoreException, IOException;
	
	// get a single rating
	public Rating getRating(final Account account) throws IOException;
	
	// get a list of ratings
	public RatingList getRatingList(final AccountList accountList) throws IOException;

	/**
	 * Takes a whole RatingList in one call, which ScoreLogic wraps in a single transaction.
	 */
	public void putRatingList(final RatingList ratingList) throws ScoreException, IOException;
	
	public void clearRatings() throws ScoreException, IOException;
	
	// get a single ranking entry for user account
	public Ranking getRanking(final Account account) throws IOException;

	// get a list of rankings
	public RankingList getRankingList(final long start, final long limit) throws IOException;
	
	public long getRankingSize() throws IOException;
	
	public void buildRankings() throws ScoreException, IOException;
	
	public void clearRankings() throws ScoreException, IOException;

}
