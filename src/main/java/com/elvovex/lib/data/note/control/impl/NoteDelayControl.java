package com.elvovex.lib.data.note.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.data.note.control.NoteException;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Allows for artificial delay (e.g. to run-test the network being slow).
 */
public class NoteDelayControl implements NoteControl {

	private NoteControl control;
	private Delayer delayer;
	
	/**
	 * Creates a delayer control which delays write calls for some time
	 * (see DelayerImpl class for default delays &amp; distribution).
	 * @param control - the enclosing control.
	 */
	public NoteDelayControl(NoteControl control) {
		this(control, new DelayerImpl());
	}

	/**
	 * Creature a delay control.
	 * @param control - the inner control to delay calls on.
	 * @param delayer - the delayer implementation (e.g. DelayerImpl).
	 */
	public NoteDelayControl(NoteControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}
	
	@Override
	public void setNotepad(Logon logon, long ref, Account account, Notepad notepad) throws NoteException, IOException {
		// Only writes are delayed; getNotepad passes straight through.
		delayer.delay();
		control.setNotepad(logon, ref, account, notepad);
	}

	@Override
	public Notepad getNotepad(Logon logon, long ref, Account account) throws NoteException, IOException {
		return control.getNotepad(logon, ref, account);
	}
	
}
