/*
 * Guards the vote logic with permission checks and otherwise forwards each call to VoteLogic
 * unchanged. Only the two writing operations check the logon. setChoice lets a valid logon vote
 * only for its own account, and clear requires the validator to accept the logon against the
 * restriction bits given at construction. The read methods accept a logon but pass it nowhere, so
 * every caller gets the same choices and tallies.
 */
package com.elvovex.lib.comm.vote.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.control.VoteControl;
import com.elvovex.lib.comm.vote.control.VoteException;
import com.elvovex.lib.comm.vote.control.VoteLogic;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * This is the local implementation of a vote control. The vote logic
 * may be similar to the cluster logic but this vote implementation will
 * work locally using local server resources only.
 *
 */
public class VoteLocalControl implements VoteControl {
	
	private UserValidator validator;
	/**
	 * Bit group handed to the validator when clearing; the constructor stores the reference it is
	 * given.
	 */
	private BitGroup restrictions;
	private VoteLogic logic;
	
	public VoteLocalControl(UserValidator validator, BitGroup restrictions, VoteLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}
	
	@Override
	public void setChoice(Logon logon, Account account, long id, int choice) throws VoteException, IOException {
		// validate
		if (!validator.valid(logon) || !logon.getAccount().equals(account)) {
			// Rejects both an invalid logon and a valid one whose own account differs from the
			// account being voted for.
			throw new VoteException("error.NoPermissionToVote[i18n]: No permission to vote.");
		}
		
		logic.setChoice(account, id, choice);
	}

	@Override
	public int getChoice(Logon logon, Account account, long id) throws IOException {
		// The logon is not consulted; any caller can read any account's choice.
		return logic.getChoice(account, id);
	}
	
	@Override
	public IntList getChoiceList(Logon logon, Account account, LongList ids) throws IOException {
		return logic.getChoiceList(account, ids);
	}

	@Override
	public IntList getChoiceList(Logon logon, AccountList accounts, long id) throws IOException {
		return logic.getChoiceList(accounts, id);
	}

	@Override
	public void clear(Logon logon, long id) throws VoteException, IOException {
		// validate
		if (!validator.valid(logon, restrictions)) {
			// Unlike setChoice, no account match is checked here; passing the restriction bits is
			// the only requirement.
			throw new VoteException("error.NoPermissionToClearVotes[i18n]: No permission to clear votes.");
		}
		
		logic.clear(id);
	}

	@Override
	public Vote getVote(Logon logon, long id) throws IOException {
		return logic.getVote(id);
	}
	
	@Override
	public VoteList getVoteList(Logon logon, LongList ids) throws IOException {
		return logic.getVoteList(ids);
	}
	
	@Override
	public VoteList getVoteList(Logon logon, long start, long limit) throws IOException {
		return logic.getVoteList(start, limit);
	}

	@Override
	public long getVoteSize(Logon logon) throws IOException {
		return logic.getVoteSize();
	}
	
}
