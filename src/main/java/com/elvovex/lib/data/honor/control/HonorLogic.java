/*
 * Fronts an HonorAdapter: reads pass straight through, while every create, update and remove runs
 * inside the UberTransaction obtained from TransactionManager. Each mutating method begins the
 * transaction, calls the adapter and commits. An HonorException is rolled back and rethrown to the
 * caller unchanged; any other exception, including an IOException from the adapter or from commit,
 * is handed to rollback(e) instead, and what reaches the caller then depends on that method.
 */
package com.elvovex.lib.data.honor.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.AwardList;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Logic class for awards and rewards.
 */
public class HonorLogic {

	/**
	 * The only state, set once in the constructor and shared by all calls.
	 */
	private HonorAdapter adapter;
	
	public HonorLogic(HonorAdapter adapter) {
		this.adapter = adapter;
	}

	public void createAward(Award award) throws HonorException, IOException {
		// The transaction is fetched before the try, so a failure here leaves without any
		// rollback.
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// create award
			adapter.createAward(award);
			ut.commit();
		} catch(HonorException e) {
			ut.rollback();
			throw e;
		} catch(Exception e) {
			ut.rollback(e);
		}
	}
	
	public void updateAward(Award award) throws HonorException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// update award
			adapter.updateAward(award);
			ut.commit();
		} catch(HonorException e) {
			ut.rollback();
			throw e;
		} catch(Exception e) {
			ut.rollback(e);
		}
	}
	
	public void removeAward(Award award) throws HonorException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// remove award
			adapter.removeAward(award);
			ut.commit();
		} catch(HonorException e) {
			ut.rollback();
			throw e;
		} catch(Exception e) {
			ut.rollback(e);
		}
	}
	
	/**
	 * Lookups open no transaction and return whatever the adapter returns.
	 */
	public Award getAward(long id) throws IOException {
		return adapter.getAward(id);
	}
	
	public Award getAward(String name) throws IOException {
		return adapter.getAward(name);
	}

	public AwardList getAwardList(long start, long limit) throws IOException {
		return adapter.getAwardList(start, limit);
	}
	
	public long getAwardSize() throws IOException {
		return adapter.getAwardSize();
	}
	
	/**
	 * Rewards follow the same begin, adapter call, commit pattern as awards.
	 */
	public void createReward(Reward reward) throws HonorException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// create reward
			adapter.createReward(reward);
			ut.commit();
		} catch(HonorException e) {
			ut.rollback();
			throw e;
		} catch(Exception e) {
			ut.rollback(e);
		}
	}
	
	public void updateReward(Reward reward) throws HonorException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// update reward
			adapter.updateReward(reward);
			ut.commit();
		} catch(HonorException e) {
			ut.rollback();
			throw e;
		} catch(Exception e) {
			ut.rollback(e);
		}
	}
	
	public void removeReward(Reward reward) throws HonorException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// remove reward
			adapter.removeReward(reward);
			ut.commit();
		} catch(HonorException e) {
			ut.rollback();
			throw e;
		} catch(Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Passes the account and award through unchanged to pick one reward.
	 */
	public Reward getReward(Account account, Award award) throws IOException {
		return adapter.getReward(account, award);
	}
	
	public RewardList getRewardList(Account account, long start, long limit) throws IOException {
		return adapter.getRewardList(account, start, limit);
	}
	
	public long getRewardSize(Account account) throws IOException {
		return adapter.getRewardSize(account);
	}
	
	public RewardList getRewardList(Award award, long start, long limit) throws IOException {
		return adapter.getRewardList(award, start, limit);
	}
	
	public long getRewardSize(Award award) throws IOException {
		return adapter.getRewardSize(award);
	}
	
}
