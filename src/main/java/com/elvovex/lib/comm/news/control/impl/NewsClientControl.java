/*
 * Sends each news operation to a remote server over a fresh channel opened from the IOClient, one
 * request per call. Each request is a method byte from 0 to 8, then the logon, then that call's
 * arguments, after which the output is closed and the reply is read. The three mutating calls read
 * a boolean status; on false they read a message string and throw it as NewsException, and create
 * also reads back the new message id. The byte codes and field order must match what
 * NewsHandlerControl reads and writes, or requests and replies are misread. Every call closes its
 * channel in a finally block.
 */
package com.elvovex.lib.comm.news.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.news.control.NewsControl;
import com.elvovex.lib.comm.news.control.NewsException;
import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsChannelList;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.comm.news.transfer.NewsChannelIO;
import com.elvovex.lib.comm.news.transfer.NewsChannelListIO;
import com.elvovex.lib.comm.news.transfer.NewsMessageIO;
import com.elvovex.lib.comm.news.transfer.NewsMessageListIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

public class NewsClientControl implements NewsControl {

	/**
	 * Source of the per-call channels; no channel is kept between calls, so calls share no
	 * connection state.
	 */
	private IOClient client;

	public NewsClientControl(IOClient client) { 
		this.client = client;
	}

	@Override
	public void createMessage(Logon logon, NewsMessage message) 
			throws NewsException, IOException {
		// Declared outside the try so the finally block can close it; it stays null if open()
		// throws.
		IOChannel channel = null;
		try {
			channel = client.open();

			Output output = channel.getOutput();
			// method id: create message
			output.writeByte((byte) 0);		
			// The order logon then message must match the reads in the handler's case 0, since the
			// stream carries no field names.
			LogonIO.write(output, logon);
			NewsMessageIO.write(output, message);
			// Closing output ends the request before any reply is read; the handler reads its
			// whole request and closes its input before writing.
			output.close();

			// Reply layout for create: a boolean, then either an error string (false) or the new
			// id as a long (true).
			Input input = channel.getInput();
			// error or ok?
			if (!input.readBool()) {
				// oops error!
				throw new NewsException(input.readString());
			}
			
			// get back the id 
			message.setId(input.readLong());
		} finally {
			// Runs on success, on the NewsException from a false status and on any IOException, so
			// no channel is left open.
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public void updateMessage(Logon logon, NewsMessage message) 
			throws NewsException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			Output output = channel.getOutput();
			// method id: update message
			output.writeByte((byte) 1);		
			LogonIO.write(output, logon);
			NewsMessageIO.write(output, message);
			output.close();

			// Update replies only with the status flag and, on false, the error text; nothing else
			// is read.
			Input input = channel.getInput();
			// error or ok?
			if (!input.readBool()) {
				// oops error!
				throw new NewsException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void removeMessage(Logon logon, NewsMessage message) 
			throws NewsException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			Output output = channel.getOutput();
			// method id: remove message
			output.writeByte((byte) 2);		
			LogonIO.write(output, logon);
			NewsMessageIO.write(output, message);
			output.close();

			Input input = channel.getInput();
			// error or ok?
			if (!input.readBool()) {
				// oops error!
				throw new NewsException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * The query calls read no status flag, so the only failure they report is an IOException.
	 */
	@Override
	public NewsMessageList getMessageList(Logon logon, NewsChannel newsChannel, long start, long limit) 
			throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			Output output = channel.getOutput();
			// method id: message list of a channel
			output.writeByte((byte) 3);		
			LogonIO.write(output, logon);
			NewsChannelIO.write(output, newsChannel);
			// Start and limit go as two longs after the channel; the handler's case 3 reads them
			// in the same order.
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			Input input = channel.getInput();
			// return message list
			return NewsMessageListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public long getMessageSize(Logon logon, NewsChannel newsChannel) throws IOException {
		IOChannel channel = null;
		try { 
			channel = client.open();

			Output output = channel.getOutput();
			// method id: message size of a channel
			output.writeByte((byte) 4);		
			LogonIO.write(output, logon);
			NewsChannelIO.write(output, newsChannel);
			output.close();

			// The whole reply is a single long holding the count.
			Input input = channel.getInput();
			// return size
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Same as the channel variant but with byte 5 and no channel in the request.
	 */
	@Override
	public NewsMessageList getMessageList(Logon logon, long start, long limit) 
			throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			Output output = channel.getOutput();
			// method id: message list
			output.writeByte((byte) 5);		
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			Input input = channel.getInput();
			// return message list
			return NewsMessageListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public long getMessageSize(Logon logon) throws IOException {
		IOChannel channel = null;
		try { 
			channel = client.open();

			Output output = channel.getOutput();
			// method id: message size
			output.writeByte((byte) 6);		
			LogonIO.write(output, logon);
			output.close();

			Input input = channel.getInput();
			// return size
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Request is logon, start and limit under byte 7; the reply is a channel list decoded by
	 * NewsChannelListIO.
	 */
	@Override
	public NewsChannelList getChannelList(Logon logon, long start, long limit)
			throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();

			Output output = channel.getOutput();
			// method id: channel list
			output.writeByte((byte) 7);		
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			Input input = channel.getInput();
			// return channel list
			return NewsChannelListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Byte 8 request carrying only the logon; the reply is one long.
	 */
	@Override
	public long getChannelSize(Logon logon) throws IOException {
		IOChannel channel = null;
		try { 
			channel = client.open();

			Output output = channel.getOutput();
			// method id: channel size
			output.writeByte((byte) 8);		
			LogonIO.write(output, logon);
			output.close();

			Input input = channel.getInput();
			// return size
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	

}
