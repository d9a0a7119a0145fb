/*
 * Defines the notepad read and write operations, each taking the caller's logon, a numeric ref and
 * the target account; local, remote and delayed implementations share this contract.
 */
package com.elvovex.lib.data.note.control;

import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Allows for accessing data in a secure way.
 */
public interface NoteControl {

	public void setNotepad(Logon logon, long ref, Account account, Notepad note) throws NoteException, IOException;
	
	public Notepad getNotepad(Logon logon, long ref, Account account) throws NoteException, IOException;
	
}
