package com.elvovex.lib.role.bond.store;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * The friend DAO contains all details about who wants to be friends
 * with whom.
 */
public interface FriendDao {
	
	/**
	 * This method must be called before first use to create 
	 * persistent storage, if not already created.
	 * @throws IOException
	 */
	void setup() throws IOException;
	
	/**
	 * Put (adds) a friend from "account" to friend "friend".
	 * @param account Account to add the friend.
	 * @param friend Account to be taken as friend.
	 */
	void put(Account account, Account friend) throws IOException;
	
	/**
	 * Remove (deletes) a friend from "account" to "friend".
	 * @param account Account being the main account.
	 * @param friend Account to be removed as friend.
	 */
	void del(Account account, Account friend) throws IOException;
	
	/**
	 * Returns if "account" is a friend of "friend".
	 * @param account Account to check for wanting to be friends with.
	 * @param friend Account to check as friend.
	 * @return If "account" is a friend of "friend".
	 */
	boolean contains(Account account, Account friend) throws IOException;
	
	/**
	 * Lists the friends of the given "account".
	 * @param account Account to list.
	 * @param start The start index, starting at zero and lesser than the number of accounts for "account", if any.
	 * @param limit The limit or max number of entries, only limited by available entries.
	 * @return A list of friends for the given "account".
	 */
	AccountList list(Account account, long start, long limit) throws IOException;
	
	/**
	 * The number of entries in list call with given "account" for upper limit "start" set to zero.
	 * @param account The account the size must be returned for.
	 * @return The number of friends for this "account".
	 */
	long size(Account account) throws IOException;
	
	/**
	 * Returns an account list of all users who marked the given "friend" as a friend (inverse list).
	 * @param friend Friend marked as a friend (of all those returned).
	 * @param start The start index, starting at zero and lesser than the number of accounts for "account", if any.
	 * @param limit The limit or max number of entries, only limited by available entries.
	 * @return An account list of all users who marked the given "friend" as a friend (inverse list).
	 */
	AccountList inverseList(Account friend, long start, long limit) throws IOException;
	
	/**
	 * The number of entries in inverse list call with given "friend" for upper limit "start" set to zero.
	 * @param friend Friend being marked as a friend.
	 * @return The number of accounts for "friend".
	 */
	long inverseSize(Account friend) throws IOException;
	
}
