/*
 * Each call that changes ratings or rankings asks the validator whether the logon meets the
 * restrictions, and either throws a ScoreException or passes the call on to the logic without the
 * logon. The read calls (getRating, getRatingList, getRanking, getRankingList, getRankingSize)
 * never run the check. The three fields are set once in the constructor and every call shares
 * them, so one validator and one set of restrictions guard all write operations.
 */
package com.elvovex.lib.data.score.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.data.score.control.ScoreControl;
import com.elvovex.lib.data.score.control.ScoreException;
import com.elvovex.lib.data.score.control.ScoreLogic;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * This score control checks the logon for modifying calls and
 * delegates to a local score logic.
 * 
 * See {@link ScoreControl}.
 */
public class ScoreLocalControl  implements ScoreControl {

	private UserValidator validator;
	/**
	 * Passed unchanged to the validator on every guarded call, so one permission set covers
	 * creating, updating, removing, putting and clearing ratings, and building and clearing
	 * rankings alike.
	 */
	private BitGroup restrictions;
	private ScoreLogic logic;
	
	public ScoreLocalControl(UserValidator validator, BitGroup restrictions, ScoreLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}

	@Override
	public void createRating(Logon logon, Rating rating) throws ScoreException, IOException {
		// The check runs before the logic is called, so a rejected logon changes nothing. The
		// message starts with an identifier marked [i18n], followed by an English text.
		if (!validator.valid(logon, restrictions)) throw new ScoreException("error.NoPermissionToCreateRating[i18n]: No permission to create rating.");
		logic.createRating(rating);
	}
	
	@Override
	public void updateRating(Logon logon, Rating rating) throws ScoreException, IOException {
		if (!validator.valid(logon, restrictions)) throw new ScoreException("error.NoPermissionToUpdateRating[i18n]: No permission to update rating.");
		logic.updateRating(rating);
	}

	@Override
	public void removeRating(Logon logon, Rating rating) throws ScoreException, IOException {
		if (!validator.valid(logon, restrictions)) throw new ScoreException("error.NoPermissionToRemoveRating[i18n]: No permission to remove rating.");
		logic.removeRating(rating);
	}

	@Override
	public Rating getRating(Logon logon, Account account) throws IOException {
		// The logon is accepted but neither checked nor passed on, so any caller can read a single
		// rating.
		return logic.getRating(account);
	}

	@Override
	public RatingList getRatingList(Logon logon, AccountList accounts) throws IOException {
		return logic.getRatingList(accounts);
	}

	@Override
	public void putRatingList(Logon logon, RatingList ratings) throws ScoreException, IOException {
		// One check covers the whole list, so a permitted logon can create and update many ratings
		// in a single call.
		if (!validator.valid(logon, restrictions)) throw new ScoreException("error.NoPermissionToPutRatings[i18n]: No permission to put ratings.");
		logic.putRatingList(ratings);
	}

	@Override
	public void clearRatings(Logon logon) throws ScoreException, IOException {
		if (!validator.valid(logon, restrictions)) throw new ScoreException("error.NoPermissionToClearRatings[i18n]: No permission to clear ratings.");
		logic.clearRatings();
	}

	@Override
	public Ranking getRanking(Logon logon, Account account) throws IOException {
		return logic.getRanking(account);
	}

	@Override
	public RankingList getRankingList(Logon logon, long start, long limit) throws IOException {
		// start and limit go to the logic unchanged; this layer does no range checking or paging
		// of its own.
		return logic.getRankingList(start, limit);
	}

	@Override
	public long getRankingSize(Logon logon) throws IOException {
		return logic.getRankingSize();
	}
	
	@Override
	public void buildRankings(Logon logon) throws ScoreException, IOException {
		// Rebuilding rankings replaces all stored rankings, yet it is guarded by the same
		// restrictions as a single rating edit.
		if (!validator.valid(logon, restrictions)) throw new ScoreException("error.NoPermissionToBuildRankings[i18n]: No permission to build rankings.");
		logic.buildRankings();
	}

	@Override
	public void clearRankings(Logon logon) throws ScoreException, IOException {
		if (!validator.valid(logon, restrictions)) throw new ScoreException("error.NoPermissionToClearRankings[i18n]: No permission to clear rankings.");
		logic.clearRankings();
	}

}
