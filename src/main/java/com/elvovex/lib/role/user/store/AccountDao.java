package com.elvovex.lib.role.user.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/* A DAO for a list of accounts. */
public interface AccountDao {

	/* Setup all necessary tables. */
	void setup() throws IOException;

	/* Change the password for the given account. If new password is null, the account do not have a password. */
	void change(long id, String password) throws IOException;

	/* Encrypt the given password with (for example) a one-way hashing method. Password can be null, indicating that there is no password to be encrypted. */
	String encrypt(long id, String password) throws IOException;

	/* Is the given password correct for the specified id? Also, returns TRUE if the account with that id doesn't have a password. */
	boolean valid(long id, String password) throws IOException;

	/* Create an account. */
	void create(Account account) throws IOException;

	/* Update a record. */
	void update(Account account) throws IOException;

	/* Remove a record. */
	void remove(Account account) throws IOException;

	/* Retrieve and account by its ID. Return null if not found. */
	Account get(long id) throws IOException;

	/* Retrieve an account by name (current caseness does not matter). Return null if not found. */
	Account get(String username) throws IOException;

	/* Retrieve a list of all or a subset of the available accounts restricted by offset limit. */
	AccountList list(long offset, long limit) throws IOException;

	/* Retrieve an account list by id list. */
	AccountList list(LongList ids) throws IOException;

	/* Retrieve an account list by username list. Note that this will return accounts in ANY case. */
	AccountList list(StringList usernames) throws IOException;

	/* The number of available accounts. */
	long size() throws IOException;

}
