/*
 * Declares much the same award and reward operations as HonorAdapter, but every call carries the
 * caller's Logon as its first argument. HonorManager is the shown caller, taking that Logon from
 * its UserSession on each call. Unlike the adapter, it offers no lookup of a single award by id or
 * name nor of a single reward; listing and counting go through start and limit paging.
 */
package com.elvovex.lib.data.honor.control;

import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.AwardList;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public interface HonorControl {

	// admin...
	public void createAward(Logon logon, Award award) throws HonorException, IOException;
	public void updateAward(Logon logon, Award award) throws HonorException, IOException;
	public void removeAward(Logon logon, Award award) throws HonorException, IOException;
	
	public AwardList getAwardList(Logon logon, long start, long limit) throws IOException;
	public long getAwardSize(Logon logon) throws IOException;

	// rewards...
	public void createReward(Logon logon, Reward reward) throws HonorException, IOException;
	public void updateReward(Logon logon, Reward reward) throws HonorException, IOException;
	public void removeReward(Logon logon, Reward reward) throws HonorException, IOException;
	
	public RewardList getRewardList(Logon logon, Account account, long start, long limit) throws IOException;
	public long getRewardSize(Logon logon, Account account) throws IOException;

	public RewardList getRewardList(Logon logon, Award award, long start, long limit) throws IOException;
	public long getRewardSize(Logon logon, Award award) throws IOException;
	
}
