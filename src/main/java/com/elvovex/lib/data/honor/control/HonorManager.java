/*
 * Binds HonorControl to one UserSession, so callers work with awards and rewards without passing a
 * Logon. Each method reads session.getLogon() at call time and forwards it with the other
 * arguments, so a logon change in the session applies from the next call on. It adds no checks or
 * transactions of its own; exceptions come straight from the control.
 */
package com.elvovex.lib.data.honor.control;

import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.AwardList;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Manages awards and rewards on behalf of the logged-in user.
 */
public class HonorManager {

	private HonorControl control;
	/**
	 * Queried on every call rather than cached; the Logon itself is never stored here.
	 */
	private UserSession session;
	
	public HonorManager(HonorControl control, UserSession session) {
		this.control = control;
		this.session = session;
	}

	public void createAward(Award award) throws HonorException, IOException {
		control.createAward(session.getLogon(), award);
	}
	
	public void updateAward(Award award) throws HonorException, IOException {
		control.updateAward(session.getLogon(), award);
	}
	
	public void removeAward(Award award) throws HonorException, IOException {
		control.removeAward(session.getLogon(), award);
	}
	
	public AwardList getAwardList(long start, long limit) throws IOException {
		return control.getAwardList(session.getLogon(), start, limit);
	}
	
	public long getAwardSize() throws IOException {
		return control.getAwardSize(session.getLogon());
	}

	public void createReward(Reward reward) throws HonorException, IOException {
		control.createReward(session.getLogon(), reward);
	}
	
	public void updateReward(Reward reward) throws HonorException, IOException {
		control.updateReward(session.getLogon(), reward);
	}
	
	public void removeReward(Reward reward) throws HonorException, IOException {
		control.removeReward(session.getLogon(), reward);
	}
	
	/**
	 * Paging arguments pass through untouched; the account selects whose rewards are listed.
	 */
	public RewardList getRewardList(Account account, long start, long limit) throws IOException {
		return control.getRewardList(session.getLogon(), account, start, limit);
	}
	
	public long getRewardSize(Account account) throws IOException {
		return control.getRewardSize(session.getLogon(), account);
	}

	/**
	 * Same paging as the account variant, but filtered by award.
	 */
	public RewardList getRewardList(Award award, long start, long limit) throws IOException {
		return control.getRewardList(session.getLogon(), award, start, limit);
	}
	
	public long getRewardSize(Award award) throws IOException {
		return control.getRewardSize(session.getLogon(), award);
	}
	
}
