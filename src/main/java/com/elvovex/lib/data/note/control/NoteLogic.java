package com.elvovex.lib.data.note.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Business logic for notepads accessed by a transaction adapter.
 */
public class NoteLogic {

	private NoteAdapter adapter;
	
	public NoteLogic(NoteAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Stores the notepad of an account.
	 */
	public void setNotepad(long ref, Account account, Notepad notepad) throws NoteException, IOException {
		// start our transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		// The adapter write runs inside a transaction, and any failure rolls it back.
		try {
			ut.begin();
			adapter.setNotepad(ref, account, notepad);
			ut.commit();
			
		} catch (NoteException e) {
			// NoteException is rethrown after rollback so callers still see the permission or data
			// error.
			ut.rollback();
			throw e;
			
		} catch (Exception e) { // unlikely
			// Other exceptions are handed to rollback(e) and are not rethrown from here.
			ut.rollback(e);
		}
	}

	/**
	 * Retrieves the notepad of an account.
	 */
	public Notepad getNotepad(long ref, Account account) throws NoteException, IOException {
		// Reads run without a transaction.
		return adapter.getNotepad(ref, account);
	}
	
}
