/*
 * Passes note reads and writes straight to an in-memory SingleNoteAdapter that it creates,
 * dropping the logon, so notes are filed by the opposing account alone. SingleManager reads the
 * adapter through getNoteAdapter to clear it and to share it with the game control.
 */
package com.elvovex.lib.play.mode.control.impl.single;

import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.data.note.control.NoteException;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Note control ready to be used on a client being able to host certain games.
 */
public class SingleNoteControl implements NoteControl {

	private NoteAdapter noteAdapter;
	
	public SingleNoteControl() {
		this.noteAdapter = new SingleNoteAdapter();
	}
	
	public NoteAdapter getNoteAdapter() {
		return noteAdapter;
	}
	
	@Override
	public void setNotepad(Logon logon, long gameId, Account againstPlayer, Notepad notepad) throws NoteException, IOException {
	  // The logon is not kept, so notepads against the same account from different logons
	  // overwrite each other.
	  noteAdapter.setNotepad(gameId, againstPlayer, notepad);
	}

	@Override
	public Notepad getNotepad(Logon logon, long gameId, Account againstPlayer) throws NoteException, IOException {
	  return noteAdapter.getNotepad(gameId, againstPlayer);
	}

}
