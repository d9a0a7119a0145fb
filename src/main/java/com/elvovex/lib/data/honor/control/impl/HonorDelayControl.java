/*
 * Wraps another HonorControl and calls the delayer's delay() before forwarding each operation with
 * the same arguments. Return values and exceptions from the wrapped control pass through
 * unchanged. The pause happens before the forwarded call, so it occurs even when that call then
 * fails.
 */
package com.elvovex.lib.data.honor.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.data.honor.control.HonorControl;
import com.elvovex.lib.data.honor.control.HonorException;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.AwardList;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Delay control.
 */
public class HonorDelayControl implements HonorControl {

	/**
	 * Receives every call once the delay has run.
	 */
	private HonorControl control;
	/**
	 * Called once at the start of each method; how long it pauses is decided by the Delayer
	 * implementation.
	 */
	private Delayer delayer;
	
	public HonorDelayControl(HonorControl control) {
		// Without an explicit delayer, a new DelayerImpl is used.
		this(control, new DelayerImpl());
	}
	
	/**
	 * Creates using the delayer.
	 * @param delayer the delayer to use.
	 */
	public HonorDelayControl(HonorControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}
	
	@Override
	public void createAward(Logon logon, Award award) throws HonorException, IOException {
		// The delay runs first, so a HonorException or IOException from the wrapped call is only
		// raised after the pause.
		delayer.delay();   
		control.createAward(logon, award);
	}

	@Override
	public void updateAward(Logon logon, Award award) throws HonorException, IOException {
		delayer.delay();   
		control.updateAward(logon, award);
	}

	@Override
	public void removeAward(Logon logon, Award award) throws HonorException, IOException {
		delayer.delay();   
		control.removeAward(logon, award);
	}

	@Override
	public AwardList getAwardList(Logon logon, long start, long limit) throws IOException {
		delayer.delay();
		return control.getAwardList(logon, start, limit);
	}

	@Override
	public long getAwardSize(Logon logon) throws IOException {
		delayer.delay();
		return control.getAwardSize(logon);
	}

	@Override
	public void createReward(Logon logon, Reward reward) throws HonorException, IOException {
		delayer.delay();
	    control.createReward(logon, reward);
	}

	@Override
	public void updateReward(Logon logon, Reward reward) throws HonorException, IOException {
		delayer.delay();
	    control.updateReward(logon, reward);
	}

	@Override
	public void removeReward(Logon logon, Reward reward) throws HonorException, IOException {
		delayer.delay();
	    control.removeReward(logon, reward);
	}

	@Override
	public RewardList getRewardList(Logon logon, Account account, long start, long limit) throws IOException {
		delayer.delay();
		return control.getRewardList(logon, account, start, limit);
	}

	@Override
	public long getRewardSize(Logon logon, Account account) throws IOException {
		delayer.delay();
		return control.getRewardSize(logon, account);
	}

	@Override
	public RewardList getRewardList(Logon logon, Award award, long start, long limit) throws IOException {
		delayer.delay();
		return control.getRewardList(logon, award, start, limit);
	}

	@Override
	public long getRewardSize(Logon logon, Award award) throws IOException {
		delayer.delay();
		return control.getRewardSize(logon, award);
	}

}
