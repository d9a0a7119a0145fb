/*
 * Decorator for BondControl that pauses before every call and then forwards it unchanged to the
 * wrapped control. Each method calls delayer.delay() first and only afterwards delegates, so the
 * pause happens even when the wrapped call then fails. Return values, and any BondException or
 * IOException thrown by the wrapped control, pass through untouched. The delay policy lives
 * entirely in the Delayer, so this wrapper can sit in front of any BondControl, local or client.
 */
package com.elvovex.lib.role.bond.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.role.bond.control.BondControl;
import com.elvovex.lib.role.bond.control.BondException;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Delays every call before passing it on to the wrapped BondControl.
 */
public class BondDelayControl implements BondControl {
	
	/**
	 * The wrapped target; every interface method ends in exactly one call on it, with the same
	 * arguments it received.
	 */
	private BondControl control;
	/**
	 * Consulted once per call, before delegation; a single instance serves every method, so any
	 * state it keeps is shared by all kinds of call.
	 */
	private Delayer delayer;
	
	/**
	 * Creates a new DelayerImpl when no Delayer is supplied, so each wrapper built this way gets
	 * its own instance.
	 */
	public BondDelayControl(BondControl control) {
		this(control, new DelayerImpl());
	}
	
	/**
	 * Lets the caller supply the Delayer, for example one shared between several wrappers.
	 */
	public BondDelayControl(BondControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}

	@Override
	public void putFriend(Logon logon, Account account, Account friend) throws BondException, IOException {
		// The delay comes first, so if delay() throws, the wrapped putFriend never runs.
		delayer.delay();
		control.putFriend(logon, account, friend);
	}

	@Override
	public void delFriend(Logon logon, Account account, Account friend) throws BondException, IOException {
		delayer.delay();
		control.delFriend(logon, account, friend);
	}

	@Override
	public boolean isFriend(Logon logon, Account account, Account friend) throws IOException {
		delayer.delay();
		return control.isFriend(logon, account, friend);
	}

	@Override
	public AccountList getFriendList(Logon logon, Account account, long start, long limit) throws IOException {
		delayer.delay();
		return control.getFriendList(logon, account, start, limit);
	}

	@Override
	public long getFriendSize(Logon logon, Account account) throws IOException {
		delayer.delay();
		return control.getFriendSize(logon, account);
	}

	@Override
	public AccountList getFriendedList(Logon logon, Account friend, long start, long limit) throws IOException {
		delayer.delay();
		return control.getFriendedList(logon, friend, start, limit);
	}

	@Override
	public long getFriendedSize(Logon logon, Account friend) throws IOException {
		delayer.delay();
		return control.getFriendedSize(logon, friend);
	}

	@Override
	public void putBlock(Logon logon, Account account, Account block) throws BondException, IOException {
		delayer.delay();
		control.putBlock(logon, account, block);
	}

	@Override
	public void delBlock(Logon logon, Account account, Account block) throws BondException, IOException {
		delayer.delay();
		control.delBlock(logon, account, block);
	}

	@Override
	public boolean isBlock(Logon logon, Account account, Account block) throws IOException {
		delayer.delay();
		return control.isBlock(logon, account, block);
	}

	@Override
	public AccountList getBlockList(Logon logon, Account account, long start, long limit) throws IOException {
		delayer.delay();
		return control.getBlockList(logon, account, start, limit);
	}

	@Override
	public long getBlockSize(Logon logon, Account account) throws IOException {
		delayer.delay();
		return control.getBlockSize(logon, account);
	}

	@Override
	public AccountList getBlockedList(Logon logon, Account block, long start, long limit) throws IOException {
		delayer.delay();
		return control.getBlockedList(logon, block, start, limit);
	}

	@Override
	public long getBlockedSize(Logon logon, Account block) throws IOException {
		delayer.delay();
		return control.getBlockedSize(logon, block);
	}

}
