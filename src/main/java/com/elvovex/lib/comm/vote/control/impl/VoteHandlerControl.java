/*
 * Serves one request on the server side of the vote protocol. It reads a method byte, decodes that
 * method's arguments in the order VoteClientControl writes them, calls the wrapped VoteControl,
 * and writes the result back. Input is closed once the arguments are read and before the service
 * runs, and output is closed after the reply. For setChoice and clear, a VoteException becomes a
 * false flag plus its message, matching the client's check. An IOException is logged rather than
 * rethrown, and closeResources runs on both streams in every case.
 */
package com.elvovex.lib.comm.vote.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.control.VoteControl;
import com.elvovex.lib.comm.vote.control.VoteException;
import com.elvovex.lib.comm.vote.transfer.VoteIO;
import com.elvovex.lib.comm.vote.transfer.VoteListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles a vote service transfer.
 */
public class VoteHandlerControl implements IOHandler {
	
   /**
    * Shared by all handler instances; only IOExceptions caught in handle are logged through it.
    */
   private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private VoteControl control;
	
	public VoteHandlerControl(VoteControl control) {
		this.control = control;
	}

	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			// The codes 0 to 8 must match those VoteClientControl writes; the byte widens to int,
			// so an unknown or negative code reaches default.
			int method = input.readByte();
			switch (method) {
			case 0: { // set choice
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				long id = input.readLong();
				int choice = input.readInt();
				// Each case reads all of its arguments and closes input before calling the
				// service, so the request is fully consumed first.
				input.close();
				
				// The reply is true on success, or false followed by the exception message; the
				// client reads the flag and, on false, the string.
				try {
					control.setChoice(logon, account, id, choice);
					output.writeBool(true);
				} catch (VoteException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				
				output.close();
				break;
			}
			case 1: { // get choice
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				long id = input.readLong();
				input.close();
				
				output.writeInt(control.getChoice(logon, account, id));
				output.close();
				break;
			}
			case 2: { // get choice list
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				// The cast expects the client to have sent a LongList through writeList, as
				// VoteClientControl does for method 2.
				LongList ids = (LongList)input.readList();
				input.close();
				
				output.writeList(control.getChoiceList(logon, account, ids));
				output.close();
				break;
			}
			case 3: { // get account choice list
				Logon logon = LogonIO.read(input);
				AccountList accounts = AccountListIO.read(input);
				long id = input.readLong();
				input.close();
				
				output.writeList(control.getChoiceList(logon, accounts, id));
				output.close();
				break;
			}
			case 4: { // clear
				Logon logon = LogonIO.read(input);
				long id = input.readLong();
				input.close();
				
				try {
					control.clear(logon, id);
					output.writeBool(true);
				} catch (VoteException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				
				output.close();
				break;
			}
			case 5: { // get
				Logon logon = LogonIO.read(input);
				long id = input.readLong();
				input.close();
				
					VoteIO.write(output, control.getVote(logon, id));
				output.close();
				break;
			}
			case 6: { // get list			
				Logon logon = LogonIO.read(input);
				LongList ids = (LongList)input.readList();
				input.close();
				
				VoteListIO.write(output, control.getVoteList(logon, ids));
				output.close();
				break;
			}
			case 7: { // get list  paged
				Logon logon = LogonIO.read(input);
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				
				VoteListIO.write(output, control.getVoteList(logon, start, limit));
				output.close();
				break;
			}
			case 8: { // get size
				Logon logon = LogonIO.read(input);
				input.close();
				
				output.writeLong(control.getVoteSize(logon));
				output.close();
				break;
			}
			default:
				// A RuntimeException is not caught by the IOException handler below, so it reaches
				// the caller, though the finally block still closes both streams.
				throw new RuntimeException("Method not implemented: " + method);	
			}
		} catch (IOException e) {
			// log the problem
		      logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			// make sure the transfer is always closed
			IOUtil.closeResources(input, output);
		}
	}
	
}
