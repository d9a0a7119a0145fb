/*
 * Implements HonorAdapter by delegating to three DAOs. Most methods pass their arguments straight
 * to one DAO call. The two reward-list methods also resolve references: they fetch a page of
 * rewards, collect the ids of the awards or accounts those rewards point to, load those objects in
 * a single batch call, and replace each reward's reference with the matching loaded object.
 */
package com.elvovex.lib.data.honor.control.impl;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.honor.control.HonorException;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.AwardList;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.data.honor.store.AwardDao;
import com.elvovex.lib.data.honor.store.RewardDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

/**
 * Standard local honor adapter implementation backed by the DAOs.
 */
public final class HonorLocalAdapter implements HonorAdapter {
	
	// honor/awards model
	private AccountDao accountDao;
	/**
	 * Serves the award operations and also batch-loads the awards referenced by a page of rewards.
	 */
	private AwardDao awardDao;
	/**
	 * Source of rewards; its lists are resolved and modified in place before being returned.
	 */
	private RewardDao rewardDao;

	public HonorLocalAdapter(AccountDao accountDao, AwardDao awardDao, RewardDao rewardDao) {
		this.accountDao = accountDao;
		this.awardDao = awardDao;
		this.rewardDao = rewardDao;
	}

	@Override
	public final void createAward(final Award award) throws HonorException, IOException {
		awardDao.create(award);
	}

	@Override
	public final void updateAward(Award award) throws HonorException, IOException {
		awardDao.update(award);
	}

	@Override
	public final void removeAward(Award award) throws HonorException, IOException {
		awardDao.remove(award);
	}

	@Override
	public final Award getAward(long id) throws IOException {
		return awardDao.get(id);
	}

	@Override
	public final Award getAward(String name) throws IOException {
		return awardDao.get(name);
	}

	@Override
	public final AwardList getAwardList(long start, long limit) throws IOException {
		return awardDao.list(start, limit);
	}

	@Override
	public final long getAwardSize() throws IOException {
		return awardDao.size();
	}

	@Override
	public final void createReward(Reward reward) throws HonorException, IOException {
		rewardDao.create(reward);
	}

	@Override
	public final void updateReward(Reward reward) throws HonorException, IOException {
		rewardDao.update(reward);
	}

	@Override
	public final void removeReward(Reward reward) throws HonorException, IOException {
		rewardDao.remove(reward);
	}

	@Override
	public final Reward getReward(Account account, Award award) throws IOException {
		return rewardDao.get(account, award);
	}

	@Override
	public final RewardList getRewardList(Account account, long start, long limit) throws IOException {
		// get reward list
		RewardList rewardList = rewardDao.list(account, start, limit);

		// extract ids
		LongList ids = new LongList();
		for (int i = 0; i < rewardList.size(); i++) {
			// ids holds one entry per reward at the same index, so ids.get(i) below belongs to
			// reward i; duplicates stay when several rewards share an award.
			ids.add(rewardList.get(i).getAward().getId());
		}

		// list of awards
		AwardList awards = awardDao.list(ids);
		
		// replace awards
		for (int i = 0; i < rewardList.size(); i++) {
			// find matching award
			long id = ids.get(i);
			// Stays null if no loaded award has this id, and the reward's award is then set to
			// null.
			Award award = null;
			// Linear scan without a break, costing rewards × awards comparisons; if the batch
			// holds duplicate ids, the last match wins. Example: rewards pointing to awards 7, 3
			// and 7 give ids [7, 3, 7]; with awards {3, 7} loaded, rewards 0 and 2 get award 7 and
			// reward 1 gets award 3.
			for (int k = 0; k < awards.size(); k++) {
				if (awards.get(k).getId() == id) {
					award = awards.get(k);
				}
			}
			
			// replace award
			rewardList.get(i).setAward(award);
		}
		
		// This is the same list object the DAO returned, with its references replaced.
		return rewardList;
	}

	@Override
	public final long getRewardSize(Account account) throws IOException {
		return rewardDao.size(account);
	}

	@Override
	public final RewardList getRewardList(Award award, long start, long limit) throws IOException {
		// get reward list
		RewardList rewardList = rewardDao.list(award, start, limit);

		// extract ids
		LongList ids = new LongList();
		for (int i = 0; i < rewardList.size(); i++) {
			// Same index pairing as in the account-keyed list: one account id per reward,
			// duplicates kept.
			ids.add(rewardList.get(i).getAccount().getId());
		}

		// list of accounts
		AccountList accounts = accountDao.list(ids);
		
		// replace accounts
		for (int i = 0; i < rewardList.size(); i++) {
			// find matching account
			long id = ids.get(i);
			// Stays null when accountDao returns no account with this id, and that reward's
			// account is then set to null.
			Account account = null;
			// Same scan as for awards: without a break, a later duplicate id overrides an earlier
			// one.
			for (int k = 0; k < accounts.size(); k++) {
				if (accounts.get(k).getId() == id) {
					account = accounts.get(k);
				}
			}
			
			// replace account
			rewardList.get(i).setAccount(account);
		}
		
		// Returned with each reward's account replaced by the batch-loaded object.
		return rewardList;
	}

	@Override
	public final long getRewardSize(Award award) throws IOException {
		return rewardDao.size(award);
	}

}
