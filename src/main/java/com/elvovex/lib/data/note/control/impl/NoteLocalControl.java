/*
 * Local NoteControl that guards NoteLogic: a call goes through only when the validator accepts the
 * logon and the logon's account equals the requested account, so a user may read or write only
 * their own notepad. Otherwise it throws a NoteException with a key-prefixed message, which
 * NoteHandlerControl sends back to remote clients as text.
 */
package com.elvovex.lib.data.note.control.impl;

import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.data.note.control.NoteException;
import com.elvovex.lib.data.note.control.NoteLogic;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Allows for accessing data in a secure way (local).
 */
public class NoteLocalControl implements NoteControl {

	private UserValidator validator;
	private NoteLogic logic;
	
	public NoteLocalControl(UserValidator validator, NoteLogic logic) {
		this.validator = validator;
		this.logic = logic;
	}
	
	@Override
	public void setNotepad(Logon logon, long ref, Account account, Notepad notepad) throws NoteException, IOException {
		// The validator runs first, and because && short-circuits, logon.getAccount() is reached
		// only for a valid logon.
		if (validator.valid(logon) && logon.getAccount().equals(account)) {
			logic.setNotepad(ref, account, notepad);
		} else {
			throw new NoteException("error.NoPermissionToWriteNotepad[i18n]: No permission to write notepad.");
		}
	}

	@Override
	public Notepad getNotepad(Logon logon, long ref, Account account) throws NoteException, IOException {
		if (validator.valid(logon) && logon.getAccount().equals(account)) {
			return logic.getNotepad(ref, account);
		} else {
			throw new NoteException("error.NoPermissionToReadNotepad[i18n]: No permission to read notepad.");
		}
	}
	
}
