/*
 * Implements HonorControl over a HonorLogic and adds permission checks. Each create, update and
 * remove first asks the UserValidator whether the logon satisfies the configured restrictions and
 * throws HonorException if it does not. Reads take a logon but do not check it; they forward
 * straight to the logic. Removing an award is also refused while any reward still refers to it.
 * Exception messages put an i18n-tagged key before the readable text, and HonorHandlerControl
 * passes that text back to remote clients.
 */
package com.elvovex.lib.data.honor.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.data.honor.control.HonorControl;
import com.elvovex.lib.data.honor.control.HonorException;
import com.elvovex.lib.data.honor.control.HonorLogic;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.AwardList;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public class HonorLocalControl implements HonorControl {

	private UserValidator validator;
	/**
	 * One restriction set applies to all six mutating operations; no operation has its own set.
	 */
	private BitGroup restrictions;
	private HonorLogic logic;

	public HonorLocalControl(UserValidator validator, BitGroup restrictions, HonorLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}

	@Override
	public void createAward(Logon logon, Award award) throws HonorException, IOException {
		// The check comes before any logic call, so a rejected request leaves the data unchanged.
		if (!validator.valid(logon, restrictions)) {
			throw new HonorException("error.NoPermissionToCreateAward[i18n]: No permission to create award.");
		}
		logic.createAward(award);
	}

	@Override
	public void updateAward(Logon logon, Award award) throws HonorException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new HonorException("error.NoPermissionToUpdateAward[i18n]: No permission to update award.");
		}
		logic.updateAward(award);
	}

	@Override
	public void removeAward(Logon logon, Award award) throws HonorException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new HonorException("error.NoPermissionToRemoveAward[i18n]: No permission to remove award.");
		}
		// A non-zero reward count for the award blocks removal. Permission is checked first, so a
		// caller without permission gets the permission error even when references exist.
		if (logic.getRewardSize(award) != 0) {
			throw new HonorException("error.ExistingReferencesCannotRemoveAward[i18n]: Cannot remove award due to existing references.");
		}
		logic.removeAward(award);
	}

	@Override
	public AwardList getAwardList(Logon logon, long start, long limit) throws IOException {
		// The logon is accepted but not validated; any caller can list and count.
		return logic.getAwardList(start, limit);
	}

	@Override
	public long getAwardSize(Logon logon) throws IOException {
		return logic.getAwardSize();
	}

	@Override
	public void createReward(Logon logon, Reward reward) throws HonorException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new HonorException("error.NoPermissionToCreateReward[i18n]: No permission to create reward.");
		}
		// Reward creation needs the same permission as award changes.
		logic.createReward(reward);
	}

	@Override
	public void updateReward(Logon logon, Reward reward) throws HonorException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new HonorException("error.NoPermissionToUpdateReward[i18n]: No permission to update reward.");
		}
		logic.updateReward(reward);
	}

	@Override
	public void removeReward(Logon logon, Reward reward) throws HonorException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new HonorException("error.NoPermissionToRemoveReward[i18n]: No permission to remove reward.");
		}
		logic.removeReward(reward);
	}

	@Override
	public RewardList getRewardList(Logon logon, Account account, long start, long limit) throws IOException {
		// Unchecked like the other reads; the logic resolves the awards referenced by each reward.
		return logic.getRewardList(account, start, limit);
	}

	@Override
	public long getRewardSize(Logon logon, Account account) throws IOException {
		return logic.getRewardSize(account);
	}

	@Override
	public RewardList getRewardList(Logon logon, Award award, long start, long limit) throws IOException {
		return logic.getRewardList(award, start, limit);
	}

	@Override
	public long getRewardSize(Logon logon, Award award) throws IOException {
		return logic.getRewardSize(award);
	}

}
