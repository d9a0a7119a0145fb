package com.elvovex.lib.role.user.store;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/** A DAO for account master-sub relationships. */
public interface MasterDao {

	/** Setup all necessary tables. */
	void setup() throws IOException;

	/** Get the master account (LevelType.MASTER) for the given (sub) account (LevelType.SUB) or NULL if either no master set or LevelType not SUB. */
	public Account getMaster(Account account) throws IOException;

	/** Change the master account for the given (sub) account. No checks are made to ensure that (1) given account is actually SUB, (2) given master account is actually MASTER, (3) given (sub) account does not have other sub-accounts (max nesting 1 level), and (4) given account and master are within the same organization. */
	public void setMaster(Account account, Account master) throws IOException;

	/** Get number of sub-accounts for the given account. */
	public long size(Account master) throws IOException;

	/** Get the available sub-accounts for the given account. */
	public AccountList list(Account account, long offset, long limit) throws IOException;

}
