/*
 * Server-side counterpart of BondClientControl: it reads one request from an Input, runs it on a
 * BondControl and writes the reply to an Output. The first byte picks the operation, and each case
 * then reads the same fields in the same order the client wrote them, closes the input, calls the
 * control and encodes the result. Mutating calls turn a BondException into a false flag plus
 * message instead of letting it escape, while queries write their result with no status flag. Both
 * streams are closed when handle returns, whichever way it leaves.
 */
package com.elvovex.lib.role.bond.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.bond.control.BondControl;
import com.elvovex.lib.role.bond.control.BondException;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles the "bond" related events.
 */
public class BondHandlerControl implements IOHandler {
	
	/**
	 * Static, so it is shared by all instances; it is used only to report the IOExceptions that
	 * handle swallows.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	/**
	 * Receives every decoded request; the logon read from the wire is passed on as is, so any
	 * checking of it is left to this control.
	 */
	private BondControl control;

	public BondHandlerControl(BondControl control) {
		this.control = control;
	}

	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			// The opcode byte is widened to int; only the values 0 to 13 match a case, and any
			// other value falls through to default.
			int method = input.readByte();
			switch (method) {
	
				//putFriend call
				case 0:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account account = AccountIO.read(input);
						Account friend = AccountIO.read(input);
						// All parameters are read before the input is closed and before the
						// control runs.
						input.close();

						// check response
						try {
							// On success a single true flag is the whole reply, and the client
							// then returns normally.
							control.putFriend(logon, account, friend);
							output.writeBool(true);
						} catch (BondException e) {
							// no success
							output.writeBool(false);
							// The message follows the false flag only in this branch, because the
							// client reads a string only after it sees false; both sides must keep
							// this layout in step.
							output.writeString(e.getMessage());
						}
						// Reached on both branches, once the flag and any message have been
						// written.
						output.close();
					}
					break;
					
				//delFriend call
				case 1:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account account = AccountIO.read(input);
						Account friend = AccountIO.read(input);
						input.close();

						// check response
						try {
							control.delFriend(logon, account, friend);
							output.writeBool(true);
						} catch (BondException e) {
							// no success
							output.writeBool(false);
							output.writeString(e.getMessage());
						}
						output.close();
					}
					break;
					
				//isFriend call
				case 2:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account account = AccountIO.read(input);
						Account friend = AccountIO.read(input);
						// isFriend replies with the raw boolean; an IOException from the control
						// here is not turned into a flag but goes to the outer catch.
						input.close();
	
						// check response
						output.writeBool(control.isFriend(logon, account, friend));
						output.close();
					}
					break;
					
				//getFriendList call
				case 3:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account account = AccountIO.read(input);
						// Start and limit are read as two longs right after the account, matching
						// the client's order, and are passed to the control unchecked.
						long start = input.readLong();
						long limit = input.readLong();
						input.close();
	
						// check response
						AccountListIO.write(output, control.getFriendList(logon, account, start, limit));
						output.close();
					}
					break;
					
				//getFriendSize call
				case 4:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account account = AccountIO.read(input);
						// Size queries reply with one long and nothing else.
						input.close();
	
						// check response
						output.writeLong(control.getFriendSize(logon, account));
						output.close();
					}
					break;
					
				//getFriendedList call
				case 5:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						// The friended and blocked variants carry only one account, the target,
						// before start and limit.
						Account friend = AccountIO.read(input);
						long start = input.readLong();
						long limit = input.readLong();
						input.close();
	
						// check response
						AccountListIO.write(output, control.getFriendedList(logon, friend, start, limit));
						output.close();
					}
					break;
					
				//getFriendedSize call
				case 6:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account friend = AccountIO.read(input);
						input.close();
	
						// check response
						output.writeLong(control.getFriendedSize(logon, friend));
						output.close();
					}
					break;
					
				//putBlock call
				case 7:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account account = AccountIO.read(input);
						Account block = AccountIO.read(input);
						input.close();

						// check response
						try {
							// putBlock here, and delBlock below, use the same flag-plus-message
							// layout as the friend cases.
							control.putBlock(logon, account, block);
							output.writeBool(true);
						} catch (BondException e) {
							// no success
							output.writeBool(false);
							output.writeString(e.getMessage());
						}
						output.close();
					}
					break;
					
				//delBlock call
				case 8:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account account = AccountIO.read(input);
						Account block = AccountIO.read(input);
						input.close();

						// check response
						try {
							control.delBlock(logon, account, block);
							output.writeBool(true);
						} catch (BondException e) {
							// no success
							output.writeBool(false);
							output.writeString(e.getMessage());
						}
						output.close();
					}
					break;
					
				//isBlock call
				case 9:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account account = AccountIO.read(input);
						Account block = AccountIO.read(input);
						input.close();
	
						// check response
						output.writeBool(control.isBlock(logon, account, block));
						output.close();
					}
					break;
					
				//getBlockList call
				case 10:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account account = AccountIO.read(input);
						long start = input.readLong();
						long limit = input.readLong();
						input.close();
	
						// check response
						AccountListIO.write(output, control.getBlockList(logon, account, start, limit));
						output.close();
					}
					break;
					
				//getBlockSize call
				case 11:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account account = AccountIO.read(input);
						input.close();
	
						// check response
						output.writeLong(control.getBlockSize(logon, account));
						output.close();
					}
					break;
					
				//getBlockedList call
				case 12:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account block = AccountIO.read(input);
						long start = input.readLong();
						long limit = input.readLong();
						input.close();
	
						// check response
						AccountListIO.write(output, control.getBlockedList(logon, block, start, limit));
						output.close();
					}
					break;
					
				//getBlockedSize call
				case 13:
					{
						// read parameters/request
						Logon logon = LogonIO.read(input);
						Account block = AccountIO.read(input);
						input.close();
	
						// check response
						output.writeLong(control.getBlockedSize(logon, block));
						output.close();
					}
					break;
	
				// unknown method
				default:
					// An unknown opcode throws RuntimeException, which the IOException catch below
					// does not handle, so it propagates to the caller of handle after the finally
					// block runs; nothing is written to the output.
					throw new RuntimeException("Method not implemented: " + method);
			}
		} catch (IOException e) {
			// IOExceptions from reading, from writing or from the control are logged and not
			// rethrown, so the caller of handle never sees them, and the client gets a partial
			// reply or none.
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			// Runs on every exit, so closeResources is reached even on normal paths where the case
			// has already closed both streams.
			IOUtil.closeResources(input, output);
		}
	}

}
