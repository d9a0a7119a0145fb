/*
 * Keeps notepads in memory in a HashMap keyed by account. The ref argument is ignored, so every
 * ref reads and writes the same map.
 */
package com.elvovex.lib.play.mode.control.impl.simple;

import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.note.control.NoteException;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SimpleNoteAdapter implements NoteAdapter {

	// account -> notepad
	private Map<Account, Notepad> notepads = new HashMap<Account, Notepad>();
	
	public SimpleNoteAdapter() {
	}
	
	public void reset() {
		this.notepads.clear();
	}
	
	public void setNotepad(long ref, Account account, Notepad notepad) throws NoteException, IOException {
		this.notepads.put(account, notepad);
	}

	/**
	 * Gives null for an account that has no stored notepad.
	 */
	public Notepad getNotepad(long ref, Account account) throws NoteException, IOException {
		return this.notepads.get(account);
	}

	/**
	 * Clearing for any ref removes the notepads of every account, the same as reset.
	 */
	public void clear(long ref) throws NoteException, IOException {
		this.notepads.clear();
	}
	
}
