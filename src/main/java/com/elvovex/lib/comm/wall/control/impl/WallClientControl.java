/*
 * Client side of the wall protocol. Each WallControl call opens a fresh channel from the IOClient,
 * writes a one-byte request code and then the call's arguments, closes the output, and reads the
 * reply from the same channel. The codes 0 to 6 and the field order of every request and reply
 * must match WallHandlerControl.handle exactly, or the server reads the wrong fields. Mutating
 * calls get a boolean status first and, on false, a text that is rethrown as WallException. Query
 * calls read their result directly, with no status. Channels are never reused, and each is closed
 * in a finally block.
 */
package com.elvovex.lib.comm.wall.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.comm.wall.transfer.WallMessageIO;
import com.elvovex.lib.comm.wall.transfer.WallMessageListIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

public class WallClientControl implements WallControl {

	/**
	 * Source of channels. Only open is called, once per request, so no connection state is kept
	 * between calls.
	 */
	private IOClient client;
	
	public WallClientControl(IOClient client) {
		this.client = client;
	}
	
	@Override
	public void appendMessage(Logon logon, long ref, WallMessage message) throws WallException, IOException {
		IOChannel channel = null;
		try
		{
			channel = client.open();
			
			Output output = channel.getOutput();
			output.writeByte((byte)0); // request code
			LogonIO.write(output, logon);
			output.writeLong(ref);
			WallMessageIO.write(output, message);
			// Closing the output ends the request before the reply is read. The handler reads
			// every field of a request before it acts and answers.
			output.close();
			
			Input input = channel.getInput();
			// Reply layout for code 0 is true plus the new id, or false plus the error text. The
			// id is written into the caller's message, so the argument is changed in place.
			if (input.readBool()) {
				// success
				message.setId(input.readLong());
			} else {
				// wall exception
				throw new WallException(input.readString());
			}
		}
		finally
		{
			// Runs on success, on WallException and on IOException, so the channel is closed on
			// every path that got past open.
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void updateMessage(Logon logon, WallMessage message)	throws WallException, IOException {
		IOChannel channel = null;
		try
		{
			channel = client.open();
			
			Output output = channel.getOutput();
			output.writeByte((byte)1); // request code
			LogonIO.write(output, logon);
			WallMessageIO.write(output, message);
			output.close();
			
			Input input = channel.getInput();
			if (!input.readBool()) {
				// wall exception
				throw new WallException(input.readString());
			}
		}
		finally
		{
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void removeMessage(Logon logon, WallMessage message)	throws WallException, IOException {
		IOChannel channel = null;
		try
		{
			channel = client.open();
			
			Output output = channel.getOutput();
			output.writeByte((byte)2); // request code
			LogonIO.write(output, logon);
			WallMessageIO.write(output, message);
			output.close();
			
			Input input = channel.getInput();
			if (!input.readBool()) {
				// wall exception
				throw new WallException(input.readString());
			}
		}
		finally
		{
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 3 sends ref, start and limit as three longs in that order. The reply is the list alone,
	 * with no status flag in front of it.
	 */
	public WallMessageList getMessageList(Logon logon, long ref, long start, long limit) throws IOException {
		IOChannel channel = null;
		try
		{
			channel = client.open();
			
			Output output = channel.getOutput();
			output.writeByte((byte)3); // request code
			LogonIO.write(output, logon);
			output.writeLong(ref);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			
			Input input = channel.getInput();
			return WallMessageListIO.read(input);
		}
		finally
		{
			IOUtil.closeResource(channel);
		}
	}
	
	public long getMessageSize(Logon logon, long ref) throws IOException {
		IOChannel channel = null;
		try
		{
			channel = client.open();
			
			Output output = channel.getOutput();
			output.writeByte((byte)4); // request code
			LogonIO.write(output, logon);
			output.writeLong(ref);
			output.close();
			
			Input input = channel.getInput();
			return input.readLong();
		}
		finally
		{
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Codes 5 and 6 differ from 3 and 4 only by the DateTime written after ref. It must stay in
	 * that position to line up with the handler's readDateTime.
	 */
	public WallMessageList getMessageList(Logon logon, long ref, DateTime last, long start, long limit) throws IOException {
		IOChannel channel = null;
		try
		{
			channel = client.open();
			
			Output output = channel.getOutput();
			output.writeByte((byte)5); // request code
			LogonIO.write(output, logon);
			output.writeLong(ref);
			output.writeDateTime(last);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			
			Input input = channel.getInput();
			return WallMessageListIO.read(input);
		}
		finally
		{
			IOUtil.closeResource(channel);
		}
	}
	
	public long getMessageSize(Logon logon, long ref, DateTime last) throws IOException {
		IOChannel channel = null;
		try
		{
			channel = client.open();
			
			Output output = channel.getOutput();
			output.writeByte((byte)6); // request code
			LogonIO.write(output, logon);
			output.writeLong(ref);
			output.writeDateTime(last);
			output.close();
			
			Input input = channel.getInput();
			return input.readLong();
		}
		finally
		{
			IOUtil.closeResource(channel);
		}
	}
}
