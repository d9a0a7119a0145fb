/*
 * Implements the chat operations as remote calls. Each method opens a fresh channel from the
 * IOClient, writes a one-byte operation code and then its parameters, and closes the output to
 * finish the request. It then reads a success flag: on false the next value is an error string,
 * which is rethrown as a ChatException; on true the method's own result is decoded. The codes 0 to
 * 7 and the parameter order must match what ChatHandlerControl reads on the other side, so
 * changing only one side breaks the exchange.
 */
package com.elvovex.lib.comm.chat.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.chat.control.ChatControl;
import com.elvovex.lib.comm.chat.control.ChatException;
import com.elvovex.lib.comm.chat.model.ChatAnswer;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatChannelList;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatStatus;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.comm.chat.transfer.ChatAnswerIO;
import com.elvovex.lib.comm.chat.transfer.ChatChannelIO;
import com.elvovex.lib.comm.chat.transfer.ChatChannelListIO;
import com.elvovex.lib.comm.chat.transfer.ChatMessageIO;
import com.elvovex.lib.comm.chat.transfer.ChatStatusIO;
import com.elvovex.lib.comm.chat.transfer.ChatUpdateIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * A chat control adapter to be used by the client via remote service.
 */
public class ChatClientControl implements ChatControl {

	/**
	 * Source of a new channel for every call; no channel is kept between calls, so an instance
	 * holds no per-request state.
	 */
	private IOClient client;
	
	public ChatClientControl(IOClient client) {
		this.client = client;
	}
	
	@Override
	public void sendMessage(Logon logon, ChatChannel chatChannel, ChatMessage message) throws ChatException, IOException {
		// Declared outside the try so the finally block can reach it whether or not client.open()
		// succeeded.
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			
			// write operation
			output.writeByte((byte) 0);
			
			// send parameters
			LogonIO.write(output, logon);
			// The order logon, channel, message must match the reads in case 0 of
			// ChatHandlerControl.
			ChatChannelIO.write(output, chatChannel);
			ChatMessageIO.write(output, message);
			// The output is closed before the input is requested, so the whole request has been
			// written before the method waits for the reply.
			output.close();
			
			// await response
			Input input = channel.getInput();
			
			// did it succeed?
			if (!input.readBool()) {
				// failed: throw exception
				throw new ChatException(input.readString());
			}
		} finally {
			// Runs on every path: a normal return, the ChatException built from the server's
			// message, or an IOException from the stream.
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Operation code 1 uses the same framing as sendMessage, but a successful reply also carries a
	 * ChatAnswer encoded by ChatAnswerIO.
	 */
	@Override
	public ChatAnswer sendCommand(Logon logon, ChatChannel chatChannel, ChatMessage command) throws ChatException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			
			// write operation
			output.writeByte((byte) 1);
			
			// send parameters
			LogonIO.write(output, logon);
			ChatChannelIO.write(output, chatChannel);
			ChatMessageIO.write(output, command);
			output.close();
			
			// await response
			Input input = channel.getInput();
			
			// did it succeed?
			if (!input.readBool()) {
				// failed: throw exception
				throw new ChatException(input.readString());
			}
			
			// response...
			ChatAnswer answer = ChatAnswerIO.read(input);
			// The answer is decoded only after the flag is true; on failure the stream holds a
			// string in its place, so the flag must always be read first.
			return answer;
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Operation code 2; the message number goes out as a raw long after the account, matching the
	 * handler's readLong in the same position.
	 */
	@Override
	public ChatUpdate pollUpdate(Logon logon, ChatChannel chatChannel, Account account, long message) throws ChatException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			
			// write operation
			output.writeByte((byte) 2);
			
			// send parameters
			LogonIO.write(output, logon);
			ChatChannelIO.write(output, chatChannel);
			AccountIO.write(output, account);
			// Written last, after the account; moving it before the account would make the handler
			// decode the long as part of the account.
			output.writeLong(message);
			output.close();
			
			// await response
			Input input = channel.getInput();
			
			// did it succeed?
			if (!input.readBool()) {
				// failed: throw exception
				throw new ChatException(input.readString());
			}
			
			// response...
			ChatUpdate update = ChatUpdateIO.read(input);
			return update;
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Operation code 3 carries only the logon and channel; the reply is a ChatStatus decoded by
	 * ChatStatusIO.
	 */
	@Override
	public ChatStatus pollStatus(Logon logon, ChatChannel chatChannel) throws ChatException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			
			// write operation
			output.writeByte((byte) 3);
			
			// send parameters
			LogonIO.write(output, logon);
			ChatChannelIO.write(output, chatChannel);
			output.close();
			
			// await response
			Input input = channel.getInput();
			
			// did it succeed?
			if (!input.readBool()) {
				// failed: throw exception
				throw new ChatException(input.readString());
			}
			
			// response...
			ChatStatus status = ChatStatusIO.read(input);
			return status;
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Operation code 4; start and limit are written as two longs in that order, and the handler
	 * reads start first.
	 */
	@Override
	public AccountList getAccountList(Logon logon, ChatChannel chatChannel, long start, long limit) throws ChatException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			
			// write operation
			output.writeByte((byte) 4);
			
			// send parameters
			LogonIO.write(output, logon);
			ChatChannelIO.write(output, chatChannel);
			output.writeLong(start);
			// Swapping these two writes would not fail on the wire but would silently change which
			// page the server returns.
			output.writeLong(limit);
			output.close();
			
			// await response
			Input input = channel.getInput();
			
			// did it succeed?
			if (!input.readBool()) {
				// failed: throw exception
				throw new ChatException(input.readString());
			}
			
			// response...
			AccountList list = AccountListIO.read(input);
			return list;
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Operation code 5; on success the result is a bare long following the flag, with no wrapper
	 * type.
	 */
	@Override
	public long getAccountSize(Logon logon, ChatChannel chatChannel) throws ChatException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			
			// write operation
			output.writeByte((byte) 5);
			
			// send parameters
			LogonIO.write(output, logon);
			ChatChannelIO.write(output, chatChannel);
			output.close();
			
			// await response
			Input input = channel.getInput();
			
			// did it succeed?
			if (!input.readBool()) {
				// failed: throw exception
				throw new ChatException(input.readString());
			}
			
			// response...
			long size = input.readLong();
			return size;
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Operation code 6 has no channel parameter: the logon is followed directly by start and
	 * limit.
	 */
	@Override
	public ChatChannelList getChannelList(Logon logon, long start, long limit) throws ChatException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			
			// write operation
			output.writeByte((byte) 6);
			
			// send parameters
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			
			// await response
			Input input = channel.getInput();
			
			// did it succeed?
			if (!input.readBool()) {
				// failed: throw exception
				throw new ChatException(input.readString());
			}
			
			// response...
			ChatChannelList list = ChatChannelListIO.read(input);
			return list;
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Operation code 7 is the smallest request, only the logon; the reply is again a bare long
	 * after the flag.
	 */
	@Override
	public long getChannelSize(Logon logon) throws ChatException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			
			// write operation
			output.writeByte((byte) 7);
			
			// send parameters
			LogonIO.write(output, logon);
			output.close();
			
			// await response
			Input input = channel.getInput();
			
			// did it succeed?
			if (!input.readBool()) {
				// failed: throw exception
				throw new ChatException(input.readString());
			}
			
			// response...
			long size = input.readLong();
			return size;
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
}
