/*
 * Forwards each NoteAdapter call unchanged to a NotepadDao, passing the ref and account through.
 * It adds no transaction or permission handling; NoteLogic and NoteLocalControl supply those
 * around it.
 */
package com.elvovex.lib.data.note.control.impl;

import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.note.control.NoteException;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.data.note.store.NotepadDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Adapts a notepad DAO to the note adapter interface. 
 */
public final class NoteLocalAdapter implements NoteAdapter {

	private NotepadDao notepadDao;
	
	public NoteLocalAdapter(NotepadDao noteDao) {
		notepadDao = noteDao;
	}
	
	@Override
	public void setNotepad(long ref, Account account, Notepad notepad) throws NoteException, IOException {
		notepadDao.set(ref, account, notepad);
	}

	@Override
	public Notepad getNotepad(long ref, Account account) throws NoteException, IOException {
		return notepadDao.get(ref, account);
	}

	@Override
	public void clear(long ref) throws NoteException, IOException {
		// clear works on a ref alone, with no account, unlike set and get.
		notepadDao.clear(ref);
	}
	
}
