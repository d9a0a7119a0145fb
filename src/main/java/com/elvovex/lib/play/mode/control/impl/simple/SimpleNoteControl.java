/*
 * Implements NoteControl by forwarding notepad reads and writes to a SimpleNoteAdapter. The logon
 * argument is dropped, so this class does no per-user handling and every caller shares one store.
 */
package com.elvovex.lib.play.mode.control.impl.simple;

import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.data.note.control.NoteException;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public class SimpleNoteControl implements NoteControl {

	// simple control implementations use an adapter to store the data
	private SimpleNoteAdapter adapter;
	
	public SimpleNoteControl(SimpleNoteAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * Reset empties every stored notepad through the adapter.
	 */
	public void reset() {
		this.adapter.reset();
	}
	
	/**
	 * Exposes the adapter instance itself, so writes made through it are seen by this control.
	 */
	public NoteAdapter getNoteAdapter() {
		return this.adapter;
	}
	
	public void setNotepad(Logon user, long ref, Account account, Notepad notepad) throws NoteException, IOException {
		this.adapter.setNotepad(ref, account, notepad);
	}
	

	public Notepad getNotepad(Logon user, long ref, Account account) throws NoteException, IOException {
		return this.adapter.getNotepad(ref, account);
	}
	
}
