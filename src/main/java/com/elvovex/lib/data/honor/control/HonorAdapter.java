/*
 * Declares award and reward operations that carry no user context: awards are created, updated,
 * removed, looked up by id or by name, and paged and counted; rewards are created, updated,
 * removed, fetched by account and award, and paged and counted per account or per award.
 * HonorLogic is the shown caller and wraps each create, update and remove in a transaction; those
 * mutating methods may throw HonorException as well as IOException.
 */
package com.elvovex.lib.data.honor.control;

import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.AwardList;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

public interface HonorAdapter {

	// admin
	public void createAward(Award award) throws HonorException, IOException;
	public void updateAward(Award award) throws HonorException, IOException;
	public void removeAward(Award award) throws HonorException, IOException;
	
	public Award getAward(long id) throws IOException;
	public Award getAward(String name) throws IOException;

	public AwardList getAwardList(long start, long limit) throws IOException;
	public long getAwardSize() throws IOException;
	
	
	// rewards
	public void createReward(Reward reward) throws HonorException, IOException;
	public void updateReward(Reward reward) throws HonorException, IOException;
	public void removeReward(Reward reward) throws HonorException, IOException;
	
	/**
	 * A single reward is picked out by the pair of account and award.
	 */
	public Reward getReward(Account account, Award award) throws IOException;
	
	public RewardList getRewardList(Account account, long start, long limit) throws IOException;
	public long getRewardSize(Account account) throws IOException;

	public RewardList getRewardList(Award award, long start, long limit) throws IOException;
	public long getRewardSize(Award award) throws IOException;
	
}
