/*
 * Server side of the notepad protocol: handle reads a method byte, decodes that method's arguments
 * in the order NoteClientControl writes them, and calls the wrapped NoteControl. It then writes a
 * success flag followed by the result or, on NoteException, by the error message. An IOException
 * is logged rather than propagated, and input and output are closed in finally on every path.
 */
package com.elvovex.lib.data.note.control.impl;

import com.elvovex.lib.base.io.IOHandler;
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
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles I/O request for note control.
 */
public class NoteHandlerControl implements IOHandler {

	private static Logger logger = Logger.getLogger("com.elvovex.lib"); 

	private NoteControl control;
	
	public NoteHandlerControl(NoteControl control) {
		this.control = control;
	}

	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			// 0 is setNotepad and 1 is getNotepad. Any other byte throws a RuntimeException, which
			// is not caught here, though finally still closes both streams.
			int method = input.readByte();
			switch (method) {
				case 0: { // set notepad
					// input
					Logon logon = LogonIO.read(input);
					long ref = input.readLong();
					Account account = AccountIO.read(input);
					Notepad notepad = NotepadIO.read(input);
					input.close();
					// result
					try {
						control.setNotepad(logon, ref, account, notepad);
						output.writeBool(true);
					} catch (NoteException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}
				case 1: { // get notepad
					// input
					Logon logon = LogonIO.read(input);
					long ref = input.readLong();
					Account account = AccountIO.read(input);
					input.close();
					// result
					try {
						// The flag is written only after the call returns, so a NoteException
						// leaves nothing partial on the output before the false flag and message.
						Notepad object = control.getNotepad(logon, ref, account);
						output.writeBool(true);
						NotepadIO.write(output, object);
					} catch (NoteException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}
				default:
					throw new RuntimeException("Method not implemented: " + method);
			}
		
		} catch (IOException e) {
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			IOUtil.closeResources(input, output);
		}
	}

	
}
