/*
 * Wraps another VoteControl and calls the Delayer before forwarding each method unchanged, so
 * every call to the wrapped service pays one delay first. Arguments, results and exceptions pass
 * through as they are, and the delay is taken even for calls that then fail. It can sit in front
 * of any VoteControl, such as VoteClientControl.
 */
package com.elvovex.lib.comm.vote.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.control.VoteControl;
import com.elvovex.lib.comm.vote.control.VoteException;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Simulates a remote delay of a given delay constant (in milliseconds).
 */
public class VoteDelayControl implements VoteControl {

	private VoteControl control;
	private Delayer delayer;
	
	/**
	 * Uses a default DelayerImpl; the two-argument constructor lets the caller supply the Delayer
	 * instead.
	 */
	public VoteDelayControl(VoteControl control) {
		this(control, new DelayerImpl());
	}
	
	public VoteDelayControl(VoteControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}
	
	/**
	 * Every method follows the same two steps, one delay and then delegation; a method added to
	 * VoteControl needs both here.
	 */
	public void setChoice(Logon logon, Account account, long id, int choice) throws VoteException, IOException {
		delayer.delay();
		control.setChoice(logon, account, id, choice);
	}
	
	public int getChoice(Logon logon, Account account, long id) throws IOException {
		delayer.delay();
		return control.getChoice(logon, account, id);
	}
	
	public IntList getChoiceList(Logon logon, Account account, LongList ids) throws IOException {
		delayer.delay();
		return control.getChoiceList(logon, account, ids);
	}
	
	public IntList getChoiceList(Logon logon, AccountList accounts, long id) throws IOException {
		delayer.delay();
		return control.getChoiceList(logon, accounts, id);
	}
	
	public void clear(Logon logon, long id) throws VoteException, IOException {
		delayer.delay();
		control.clear(logon, id);
	}
	
	public Vote getVote(Logon logon, long id) throws IOException {
		delayer.delay();
		return control.getVote(logon, id);
	}
	
	public VoteList getVoteList(Logon logon, LongList ids) throws IOException {
		delayer.delay();
		return control.getVoteList(logon, ids);
	}
	
	public VoteList getVoteList(Logon logon, long start, long limit) throws IOException {
		delayer.delay();
		return control.getVoteList(logon, start, limit);
	}
	
	public long getVoteSize(Logon logon) throws IOException {
		delayer.delay();
		return control.getVoteSize(logon);
	}
	
}
