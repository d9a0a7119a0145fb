package com.elvovex.lib.comm.vote.store;

import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * Interface to store account choices.
 *
 */
public interface ChoiceDao {

	/**
	 * Sets up the store. Call this in the init method
	 * of the app you want to install.
	 */
	public void setup() throws IOException;
	
	/**
	 * Sets a choice for a particular account to a particular choice.
	 */
	public void set(Account account, long id, int choice) throws IOException;
	
	/**
	 * Gets a choice for a particular account.
	 */
	public int get(Account account, long id) throws IOException;
	
	/**
	 * Deletes all votes matching this id.
	 */
	public void delete(long id) throws IOException;

	/**
	 * Lists choices for a particular account.
	 */
	public IntList list(Account account, LongList ids) throws IOException;

	/**
	 * Lists choices for a particular topic.
	 */
	public IntList list(AccountList account, long id) throws IOException;

}
