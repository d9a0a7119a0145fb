package com.elvovex.lib.data.note.control;

import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Adapts the data access to the form defined by the control
 * (mainly used when running locally). 
 */
public interface NoteAdapter {

	/**
	 * The ref scopes notepads, and clear() removes every notepad under that ref.
	 */
	public void setNotepad(long ref, Account account, Notepad notepad) throws NoteException, IOException;

	public Notepad getNotepad(long ref, Account account) throws NoteException, IOException;
	
	public void clear(long ref) throws NoteException, IOException;
	
}
