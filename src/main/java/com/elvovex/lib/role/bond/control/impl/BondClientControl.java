/*
 * Client-side BondControl that sends each friend and block call to a remote handler over a fresh
 * IOChannel obtained from the IOClient. Every method follows the same sequence: open a channel,
 * write a one-byte opcode, write the logon and the call's arguments, close the output, then read
 * the reply and close the channel in a finally block. The opcodes 0 to 13 and the order of the
 * written fields must match the switch in BondHandlerControl exactly, because the handler reads
 * the fields back by position. Mutating calls get back a boolean status with an optional error
 * message, while queries read their result directly.
 */
package com.elvovex.lib.role.bond.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.bond.control.BondControl;
import com.elvovex.lib.role.bond.control.BondException;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * Handles the "bond" related events.
 */
public class BondClientControl implements BondControl {

	/**
	 * Shared by all calls, but each call opens its own channel from it, so no channel state
	 * carries over from one call to the next.
	 */
	private IOClient client;

	public BondClientControl(IOClient client) {
		this.client = client;
	}
	
	@Override
	public void putFriend(Logon logon, Account account, Account friend) throws BondException, IOException {
		// Declared outside the try so that the finally block can reach it; it is still null when
		// open() throws, and that null is what gets handed to IOUtil.closeResource.
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 0 selects the putFriend case in BondHandlerControl; changing this value
			// without changing the handler routes the call to a different operation.
			output.writeByte((byte)0);

			// write parameters
			LogonIO.write(output, logon);
			// The fields go out in the order logon, account, friend, which is the order the
			// handler reads them back; swapping account and friend here would swap them on the
			// receiving side too.
			AccountIO.write(output, account);
			AccountIO.write(output, friend);
			// The request is finished before the reply is read, and the handler likewise reads
			// every parameter and closes its input before it writes anything back.
			output.close();

			// check response
			Input input = channel.getInput();
			// The reply starts with a success flag, and a message string follows only when the
			// flag is false; that text becomes the BondException, so a remote refusal surfaces as
			// the same checked exception that a local control throws.
			if (!input.readBool()) {
				throw new BondException(input.readString());
			}
		} finally {
			// Runs on success, on BondException and on IOException alike, so every call releases
			// its channel whichever way it leaves.
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void delFriend(Logon logon, Account account, Account friend) throws BondException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 1 selects delFriend, with the same request and reply layout as putFriend.
			output.writeByte((byte)1);

			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			AccountIO.write(output, friend);
			output.close();

			// check response
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new BondException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public boolean isFriend(Logon logon, Account account, Account friend) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 2 selects isFriend; the reply is a single boolean with no message, so this
			// call can only answer true or false and has no way to report a refusal.
			output.writeByte((byte)2);

			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			AccountIO.write(output, friend);
			output.close();
			
			// check response
			Input input = channel.getInput();
			return input.readBool();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public AccountList getFriendList(Logon logon, Account account, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 3 selects getFriendList.
			output.writeByte((byte)3);

			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			// Start and limit follow the account as two longs, and the handler reads them in the
			// same order; nothing on this side checks their range.
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			
			// check response
			Input input = channel.getInput();
			// The whole reply is one encoded AccountList, which AccountListIO decodes in the same
			// format the handler used to write it.
			return AccountListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public long getFriendSize(Logon logon, Account account) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 4 selects getFriendSize, whose reply is a single long.
			output.writeByte((byte)4);
			
			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();

			// check response
			Input input = channel.getInput();
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public AccountList getFriendedList(Logon logon, Account friend, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 5 selects getFriendedList; only one account is sent, the friend, followed by
			// start and limit.
			output.writeByte((byte)5);

			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, friend);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			
			// check response
			Input input = channel.getInput();
			return AccountListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public long getFriendedSize(Logon logon, Account friend) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 6 selects getFriendedSize, which sends only the logon and the friend.
			output.writeByte((byte)6);
			
			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, friend);
			output.close();

			// check response
			Input input = channel.getInput();
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void putBlock(Logon logon, Account account, Account block) throws BondException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 7 selects putBlock, laid out like putFriend with the blocked account in the
			// friend's place.
			output.writeByte((byte)7);

			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			AccountIO.write(output, block);
			output.close();

			// check response
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new BondException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void delBlock(Logon logon, Account account, Account block) throws BondException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 8 selects delBlock, with the same layout as putBlock.
			output.writeByte((byte)8);

			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			AccountIO.write(output, block);
			output.close();

			// check response
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new BondException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public boolean isBlock(Logon logon, Account account, Account block) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 9 selects isBlock, whose reply is a bare boolean.
			output.writeByte((byte)9);

			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			AccountIO.write(output, block);
			output.close();

			// check response
			Input input = channel.getInput();
			return input.readBool();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public AccountList getBlockList(Logon logon, Account account, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 10 selects getBlockList, which sends the owning account followed by start and
			// limit.
			output.writeByte((byte)10);

			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			
			// check response
			Input input = channel.getInput();
			return AccountListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public long getBlockSize(Logon logon, Account account) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 11 selects getBlockSize.
			output.writeByte((byte)11);
			
			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();

			// check response
			Input input = channel.getInput();
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public AccountList getBlockedList(Logon logon, Account block, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 12 selects getBlockedList, keyed on the blocked account rather than the
			// owner.
			output.writeByte((byte)12);

			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, block);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			
			// check response
			Input input = channel.getInput();
			return AccountListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public long getBlockedSize(Logon logon, Account block) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Opcode 13 is the highest value the handler's switch knows, so any new call needs a
			// new value here and a matching case there.
			output.writeByte((byte)13);
			
			// write parameters
			LogonIO.write(output, logon);
			AccountIO.write(output, block);
			output.close();

			// check response
			Input input = channel.getInput();
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

}
