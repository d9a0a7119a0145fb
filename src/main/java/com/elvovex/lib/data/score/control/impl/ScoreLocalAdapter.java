package com.elvovex.lib.data.score.control.impl;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.score.control.ScoreException;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.data.score.store.RankingDao;
import com.elvovex.lib.data.score.store.RatingDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

/**
 * This is a score adapter implementation class that
 * works directly on the local account, rating and ranking DAOs.
 */
public final class ScoreLocalAdapter implements ScoreAdapter {
	
	private AccountDao accountDao;
	private RatingDao ratingDao;
	private RankingDao rankingDao;
	
	public ScoreLocalAdapter(AccountDao accountDao, RatingDao ratingDao, RankingDao rankingDao) {
		this.accountDao = accountDao;
		this.ratingDao = ratingDao;
		this.rankingDao = rankingDao;
	}

	@Override
	public final void createRating(Rating rating) throws ScoreException, IOException {
		ratingDao.create(rating);
	}
	
	@Override
	public final void updateRating(Rating rating) throws ScoreException, IOException {
		ratingDao.update(rating);
	}

	@Override
	public final void removeRating(Rating rating) throws ScoreException, IOException {
		ratingDao.remove(rating);
	}

	@Override
	public final Rating getRating(Account account) throws IOException {
		return ratingDao.get(account);
	}
	
	@Override
	public final RatingList getRatingList(AccountList accounts) throws IOException {
		// get the list first
		RatingList ratings = ratingDao.list(accounts);
		
		// put in order of the accounts, null where an account has no rating
		RatingList ratingList = new RatingList();
		// Result has exactly one entry per input account, at the same index; an account without a
		// rating yields null rather than being skipped.
		for (int i = 0; i < accounts.size(); i++) {
			long id = accounts.get(i).getId();
			Rating rating = null;
			// No break, so if several ratings carry the same account id the last one wins. Cost is
			// accounts times ratings comparisons.
			for (int k = 0; k < ratings.size(); k++) {
				if (ratings.get(k).getAccount().getId() == id) {
					rating = ratings.get(k);
					// The matched rating is modified in place to hold the caller's account object
					// instead of the one the DAO returned.
					rating.setAccount(accounts.get(i));
				}
			}
			ratingList.add(rating);
		}
		
		// return
		return ratingList;
	}

	@Override
	public final void putRatingList(RatingList ratings) throws ScoreException, IOException {
		for (int i = 0; i < ratings.size(); i++) {
			Rating rating = ratings.get(i);
			// An id of 0 marks a rating not yet stored, so it is created; any other id is updated.
			if (rating.getId() == 0) {
				ratingDao.create(rating);
			} else {
				ratingDao.update(rating);
			}
		}
	}

	@Override
	public final void clearRatings() throws ScoreException, IOException {
		ratingDao.clear();
	}

	@Override
	public final Ranking getRanking(Account account) throws IOException {
		return rankingDao.get(account);
	}

	@Override
	public final RankingList getRankingList(long start, long limit) throws IOException {
		RankingList rankingList = rankingDao.list(start, limit);
		LongList ids = new LongList();
		
		// collect the account ids of the rankings
		for (int i = 0; i < rankingList.size(); i++) {
			ids.add(rankingList.get(i).getAccount().getId());
		}
		
		// get the list of accounts
		AccountList accounts = accountDao.list(ids);
		
		// attach the full accounts, null where none was found
		for (int i = 0; i < rankingList.size(); i++) {
			long id = ids.get(i);
			Account account = null;
			for (int k = 0; k < accounts.size(); k++) {
				if (accounts.get(k).getId() == id) {
					account = accounts.get(k);
				}
			}
			rankingList.get(i).setAccount(account);
		}
		
		return rankingList;
	}
	
	@Override
	public final long getRankingSize() throws IOException {
		return rankingDao.size();
	}

	@Override
	public final void buildRankings() throws ScoreException, IOException {
		// We simply get the list of ratings and assign rankings according to their order.
		// The rank only advances when the rating drops, so equal ratings share a rank.
		RatingList ratings = ratingDao.list(0, Integer.MAX_VALUE);
		RankingList rankings = new RankingList();
		long rank = 0;
		// Starts above any real rating so the first entry always gets rank 1. Example: 1500, 1500,
		// 1200 gives ranks 1, 1, 2.
		double rankRating = Double.MAX_VALUE;
		for (int i = 0; i < ratings.size(); i++) {
			Rating rating = ratings.get(i);  
			if (rating.getRating() < rankRating) {
				rank += 1;
				rankRating = rating.getRating();
			}
			Ranking ranking = new Ranking();
			ranking.setAccount(rating.getAccount());
			ranking.setRank(rank);
			rankings.add(ranking);
		}
		// clear rankings, wholesale add
		rankingDao.clear();
		rankingDao.insert(rankings);
	}

	@Override
	public final void clearRankings() throws ScoreException, IOException {
		rankingDao.clear();
	}

}
