/*
 * Client side of the notepad protocol: each call opens a channel, writes a method byte and its
 * arguments, closes the output, then reads a success flag from the input. A false flag is followed
 * by a message, which is rethrown as NoteException; on success getNotepad also reads the notepad.
 * The channel is closed in finally whether the call succeeds or throws.
 */
package com.elvovex.lib.data.note.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.data.note.control.NoteException;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.data.note.transfer.NotepadIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * Allows for accessing data in a secure way.
 */
public class NoteClientControl implements NoteControl {

	private IOClient client;
	
	/**
	 * Creates a client control for the specified client.
	 * @param client - the I/O client used to open channels.
	 */
	public NoteClientControl(IOClient client) {
		this.client = client;
	}
	
	@Override
	public void setNotepad(Logon logon, long ref, Account account, Notepad notepad) throws NoteException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			// Byte 0 selects setNotepad in NoteHandlerControl's switch, and the arguments below
			// must follow the order in which that handler reads them.
			output.writeByte( (byte)0 ); // setNotepad
			LogonIO.write(output, logon);
			output.writeLong(ref);
			AccountIO.write(output, account);
			NotepadIO.write(output, notepad);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new NoteException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public Notepad getNotepad(Logon logon, long ref, Account account) throws NoteException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte( (byte)1 ); // getNotepad
			LogonIO.write(output, logon);
			output.writeLong(ref);
			AccountIO.write(output, account);
			// The request is closed before the reply is read, which matches the handler: it reads
			// all arguments and closes its input before writing anything.
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new NoteException(input.readString());
			}
			return NotepadIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
}
