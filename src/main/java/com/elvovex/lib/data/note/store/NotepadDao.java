package com.elvovex.lib.data.note.store;

import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Notepads are stored per ref and account, at most one for each pair; clear drops all accounts for
 * a ref.
 */
public interface NotepadDao {
	
	/**
	 * Initializes/creates a data store setup. The data store is created if necessary.
	 * @throws IOException
	 */
	public void setup() throws IOException;
	
	/**
	 * Returns the notepad for the given ref and account.
	 * @param ref
	 * @param account
	 * @return the notepad or null if none found
	 * @throws IOException
	 */
	public Notepad get(long ref, Account account) throws IOException;
	
	/**
	 * Stores the notepad for the given ref and account.
	 * @param ref
	 * @param account
	 * @param notepad if the notepad is set to null, the database will remove the entry
	 * @throws IOException
	 */
	public void set(long ref, Account account, Notepad notepad) throws IOException;
	
	/**
	 * Clears all notepads for the given ref.
	 * @param ref
	 * @throws IOException
	 */
	public void clear(long ref) throws IOException;

}
