/*
 * Server side of ChatClientControl. It reads the operation byte and decodes that operation's
 * parameters in the same order the client wrote them. It closes the input, calls the wrapped
 * ChatControl, and writes either a true flag followed by the result or a false flag followed by
 * the exception message. Only ChatException becomes a reply; IOException and runtime exceptions
 * leave handle without a flag being written. Both streams are closed in the finally block on every
 * path.
 */
package com.elvovex.lib.comm.chat.control.impl;

import com.elvovex.lib.base.io.IOHandler;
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
 * Handles incoming communication for the chat control. 
 */
public class ChatHandlerControl implements IOHandler {
	
	/**
	 * Any ChatControl implementation; this class only translates between the byte stream and
	 * method calls.
	 */
	private ChatControl control;
	
	public ChatHandlerControl(ChatControl control) {
		this.control = control;
	}

	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			// get operation
			int method = input.readByte();
			
			// handle depending on the method
			switch (method) {
			case 0: {
				// send message
				Logon logon = LogonIO.read(input);
				ChatChannel channel = ChatChannelIO.read(input);
				ChatMessage message = ChatMessageIO.read(input);
				// Every case reads all of its parameters before closing the input and only then
				// calls the control.
				input.close();
				
				// Only ChatException is caught here; any other exception from the control escapes
				// before a flag is written.
				try {
				    // send to controller
					control.sendMessage(logon, channel, message);
					
					// send response...
					output.writeBool(true);
				} catch (ChatException e) {
					// send exception back ...
					output.writeBool(false);
					// The client reads this string and rethrows it as the message of a new
					// ChatException.
					output.writeString(e.getMessage());
				}
				// Closed here after either reply; the finally block closes both streams again
				// through closeResources.
				output.close();
				break;
			} case 1: {
				// send command
				Logon logon = LogonIO.read(input);
				ChatChannel channel = ChatChannelIO.read(input);
				ChatMessage command = ChatMessageIO.read(input);
				input.close();
				
				try {
				    // send to controller
					ChatAnswer answer = control.sendCommand(logon, channel, command);
					
					// send response...
					output.writeBool(true);
					// The true flag is written only after the control has returned, so a
					// ChatException can never follow a true flag already sent.
					ChatAnswerIO.write(output, answer);
				} catch (ChatException e) {
					// send exception back ...
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				
				break;
			} case 2: {
				// poll update
				Logon logon = LogonIO.read(input);
				ChatChannel channel = ChatChannelIO.read(input);
				Account account = AccountIO.read(input);
				// Read after the account, mirroring the client's writeLong in the same position.
				long message = input.readLong();
				input.close();
				
				try {
				    // send to controller
					ChatUpdate update = control.pollUpdate(logon, channel, account, message);
					
					// send response...
					output.writeBool(true);
					ChatUpdateIO.write(output, update);
				} catch (ChatException e) {
					// send exception back ...
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			} case 3: {
				// poll status
				Logon logon = LogonIO.read(input);
				ChatChannel channel = ChatChannelIO.read(input);
				input.close();
				
				try {
				    // send to controller
					ChatStatus status = control.pollStatus(logon, channel);
					
					// send response...
					output.writeBool(true);
					ChatStatusIO.write(output, status);
				} catch (ChatException e) {
					// send exception back ...
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			} case 4: {
				// get account list
				Logon logon = LogonIO.read(input);
				ChatChannel chatChannel = ChatChannelIO.read(input);
				// Start is read before limit, the same order ChatClientControl writes them.
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				
				try {
				    // send to controller
					AccountList list = control.getAccountList(logon, chatChannel, start, limit);
					
					// send response...
					output.writeBool(true);
					AccountListIO.write(output, list);
				} catch (ChatException e) {
					// send exception back ...
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			} case 5: {
				// get account size
				Logon logon = LogonIO.read(input);
				ChatChannel chatChannel = ChatChannelIO.read(input);
				input.close();
				
				try {
				    // send to controller
				    long size = control.getAccountSize(logon, chatChannel);
					
					// send response...
					output.writeBool(true);
					// Sent as a bare long after the flag; the client reads it with readLong and no
					// decoder.
					output.writeLong(size);
				} catch (ChatException e) {
					// send exception back ...
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			} case 6: {
				// get channel list
				Logon logon = LogonIO.read(input);
				// Case 6 reads no channel: the logon is followed directly by the two paging longs.
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				
				try {
				    // send to controller
					ChatChannelList list = control.getChannelList(logon, start, limit);
					
					// send response...
					output.writeBool(true);
					ChatChannelListIO.write(output, list);
				} catch (ChatException e) {
					// send exception back ...
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			} case 7: {
				// get channel size
				Logon logon = LogonIO.read(input);
				// Case 7 reads only the logon, so the input is closed right after it.
				input.close();
				
				try {
				    // send to controller
				    long size = control.getChannelSize(logon);
					
					// send response...
					output.writeBool(true);
					output.writeLong(size);
				} catch (ChatException e) {
					// send exception back ...
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			} default:
				// no implementation for all other methods
				throw new RuntimeException("Method not implemented: " + method);
			}
		} finally {
			// Runs after every case, after the default branch and after any thrown exception.
			IOUtil.closeResources(input, output);
		}
	}
}
