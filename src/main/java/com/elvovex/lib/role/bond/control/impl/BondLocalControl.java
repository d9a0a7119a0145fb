/*
 * BondControl that checks the caller's logon and then hands the work to a BondLogic. For
 * putFriend, delFriend, putBlock, delBlock and getBlockList, the logon must pass the UserValidator
 * and belong to the same account being acted on; otherwise the call is refused. The remaining
 * queries forward to the logic without looking at the logon. A refusal carries a message that
 * BondHandlerControl passes on to remote callers for the mutating calls.
 */
package com.elvovex.lib.role.bond.control.impl;

import com.elvovex.lib.role.bond.control.BondControl;
import com.elvovex.lib.role.bond.control.BondException;
import com.elvovex.lib.role.bond.control.BondLogic;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * BondControl implementation that works locally.
 */
public class BondLocalControl implements BondControl {

	/**
	 * Decides whether a logon is valid; only the guarded methods consult it.
	 */
	private UserValidator validator;
	private BondLogic logic;
	
	public BondLocalControl(UserValidator validator, BondLogic logic) {
		this.validator = validator;
		this.logic = logic;
	}
	
	@Override
	public void putFriend(Logon logon, Account account, Account friend) throws BondException, IOException {
		// The && short-circuits, so getAccount is compared only when the logon is valid; a valid
		// logon for account A acting on account B is refused as well.
		if (validator.valid(logon) && logon.getAccount().equals(account)) {
			logic.putFriend(account, friend);
		} else {
			// The message is a key placed in front of readable text; through BondHandlerControl,
			// it reaches the remote caller as the text of a BondException.
			throw new BondException("error.InvalidFriendParameters[i18n]: Invalid friend parameters.");
		}
	}

	@Override
	public void delFriend(Logon logon, Account account, Account friend) throws BondException, IOException {
		if (validator.valid(logon) && logon.getAccount().equals(account)) {
			logic.delFriend(account, friend);
		} else {
			throw new BondException("error.InvalidFriendParameters[i18n]: Invalid friend parameters.");
		}
	}

	@Override
	public boolean isFriend(Logon logon, Account account, Account friend) throws IOException {
		// The logon argument is not used here; the question goes straight to the logic.
		return logic.isFriend(account, friend);
	}

	@Override
	public AccountList getFriendList(Logon logon, Account account, long start, long limit) throws IOException {
		return logic.getFriendList(account, start, limit);
	}

	@Override
	public long getFriendSize(Logon logon, Account account) throws IOException {
		return logic.getFriendSize(account);
	}

	@Override
	public AccountList getFriendedList(Logon logon, Account friend, long start, long limit) throws IOException {
		return logic.getFriendedList(friend, start, limit);
	}

	@Override
	public long getFriendedSize(Logon logon, Account friend) throws IOException {
		return logic.getFriendedSize(friend);
	}

	@Override
	public void putBlock(Logon logon, Account account, Account block) throws BondException, IOException {
		if (validator.valid(logon) && logon.getAccount().equals(account)) {
			logic.putBlock(account, block);
		} else {
			throw new BondException("error.InvalidBlockParameters[i18n]: Invalid block parameters.");
		}
	}

	@Override
	public void delBlock(Logon logon, Account account, Account block) throws BondException, IOException {
		if (validator.valid(logon) && logon.getAccount().equals(account)) {
			logic.delBlock(account, block);
		} else {
			throw new BondException("error.InvalidBlockParameters[i18n]: Invalid block parameters.");
		}
	}

	@Override
	public boolean isBlock(Logon logon, Account account, Account block) throws IOException {
		return logic.isBlock(account, block);
	}

	@Override
	public AccountList getBlockList(Logon logon, Account account, long start, long limit) throws IOException {
		// Uses the same guard as the mutating calls, so the block list is returned only to its
		// owner.
		if (validator.valid(logon) && logon.getAccount().equals(account)) {
			return logic.getBlockList(account, start, limit);
		} else {
			// The refusal here is an IOException rather than a BondException, matching the
			// method's throws clause; through BondHandlerControl, it is logged instead of being
			// returned as a message.
			throw new IOException("error.InvalidBlockParameters[i18n]: Invalid block parameters.");
		}
	}

	@Override
	public long getBlockSize(Logon logon, Account account) throws IOException {
		// Unlike getBlockList, this count and the blocked-by queries below skip the logon check.
		return logic.getBlockSize(account);
	}

	@Override
	public AccountList getBlockedList(Logon logon, Account block, long start, long limit) throws IOException {
		return logic.getBlockedList(block, start, limit);
	}

	@Override
	public long getBlockedSize(Logon logon, Account block) throws IOException {
		return logic.getBlockedSize(block);
	}

}
