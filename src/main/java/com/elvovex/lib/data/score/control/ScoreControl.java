/*
 * Caller-facing contract for ratings and rankings that repeats every ScoreAdapter operation, each
 * taking the acting Logon first. Methods that change data declare ScoreException besides
 * IOException, while reads declare only IOException.
 */
package com.elvovex.lib.data.score.control;

import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Control that manages ratings and rankings.
 */
public interface ScoreControl {

	public void createRating(final Logon logon, final Rating rating) throws ScoreException, IOException;
	
	public void updateRating(final Logon logon, final Rating rating) throws ScoreException, IOException;
	
	public void removeRating(final Logon logon, final Rating rating) throws ScoreException, IOException;
	
	// get a single rating
	public Rating getRating(final Logon logon, final Account account) throws IOException;
	
	// get a list of ratings
	public RatingList getRatingList(final Logon logon, final AccountList accountList) throws IOException;

	/**
	 * Stores a whole RatingList at once, for instance the list RatingUtil.getNewRatings returns.
	 */
	public void putRatingList(final Logon logon, final RatingList ratingList) throws ScoreException, IOException;
	
	public void clearRatings(final Logon logon) throws ScoreException, IOException;
	
	// get a single ranking entry for user account
	public Ranking getRanking(final Logon logon, final Account account) throws IOException;

	// get a list of rankings
	public RankingList getRankingList(final Logon logon, final long start, final long limit) throws IOException;
	
	/**
	 * Returned as a long, matching the long start and limit of getRankingList.
	 */
	public long getRankingSize(final Logon logon) throws IOException;
	
	/**
	 * Takes nothing but the Logon, so what rankings are built from is left to the implementation.
	 */
	public void buildRankings(final Logon logon) throws ScoreException, IOException;
	
	public void clearRankings(final Logon logon) throws ScoreException, IOException;
	
}
