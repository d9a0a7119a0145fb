package com.elvovex.lib.data.note.control;

import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Allows for accessing notepad data in a secure way (convenience class).
 */
public class NoteManager {

	private NoteControl control;
	private UserSession session;
	private long ref;
	
	public NoteManager(NoteControl control, UserSession session, long ref) {
		this.control = control;
		this.session = session;
		this.ref = ref;
	}

	/**
	 * The account that is current logged on.
	 */
	public Account getAccount() {
		// Uses whatever logon the session holds at call time, so the account follows later logons.
		return session.getLogon().getAccount();
	}

	/**
	 * The ref given at construction is used for every call.
	 */
	public void setNotepad(Notepad notepad) throws NoteException, IOException {
		control.setNotepad(session.getLogon(), ref, getAccount(), notepad);
	}

	public Notepad getNotepad() throws NoteException, IOException {
		return control.getNotepad(session.getLogon(), ref, getAccount());
	}
	
}
