package com.elvovex.lib.role.bond.store;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * The block DAO contains all details about who blocked who.
 */
public interface BlockDao {
	
	/**
	 * This method must be called before first use to create 
	 * persistent storage, if not already created.
	 * @throws IOException
	 */
	void setup() throws IOException;
	
	/**
	 * Put (adds) a block from "account" to block "blocked".
	 * @param account Account to add the block.
	 * @param block Account to be blocked.
	 */
	void put(Account account, Account block) throws IOException;
	
	/**
	 * Remove (deletes) a block from "account" to "blocked".
	 * @param account Account to remove the block.
	 * @param block Account to be blocked.
	 */
	void del(Account account, Account block) throws IOException;
	
	/**
	 * Returns if "blocked" is blocked for "account".
	 * @param account Account to check for blocked.
	 * @param block Account to check for being blocked.
	 * @return If "blocked" is blocked for "account".
	 */
	boolean contains(Account account, Account block) throws IOException;
	
	/**
	 * Lists the blocked accounts for the given "account".
	 * @param account Account to list.
	 * @param start The start index, starting at zero and lesser than the number of accounts for "account", if any.
	 * @param limit The limit or max number of entries, only limited by available entries.
	 * @return A list of blocked accounts for the given "account".
	 */
	AccountList list(Account account, long start, long limit) throws IOException;
	
	/**
	 * The number of entries in list call with given "account" for upper limit "start" set to zero.
	 * @param account The account the size must be returned for.
	 * @return The number of blocks for this "account".
	 */
	long size(Account account) throws IOException;
	
	/**
	 * Returns an account list of all users who blocked the given "block" (inverse list).
	 * @param block Block being blocked.
	 * @param start The start index, starting at zero and lesser than the number of accounts for "account", if any.
	 * @param limit The limit or max number of entries, only limited by available entries.
	 * @return An account list of all users who blocked the given "block" (inverse list).
	 */
	AccountList inverseList(Account block, long start, long limit) throws IOException;
	
	/**
	 * The number of entries in inverse list call with given "block" for upper limit "start" set to zero.
	 * @param block Block being blocked.
	 * @return The number of blocked for "block".
	 */
	long inverseSize(Account block) throws IOException;
	
}
