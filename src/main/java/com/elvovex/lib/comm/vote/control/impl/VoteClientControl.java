package com.elvovex.lib.comm.vote.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.control.VoteControl;
import com.elvovex.lib.comm.vote.control.VoteException;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.comm.vote.transfer.VoteIO;
import com.elvovex.lib.comm.vote.transfer.VoteListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * The service implemented that will proxy requests to a Vote service via I/O.
 */
public class VoteClientControl implements VoteControl {
	
	/**
	 * Client-side proxy. Each call opens one channel and writes a method id byte, then the
	 * arguments. The order must match VoteHandlerControl's switch.
	 */
	private IOClient client;
	
	public VoteClientControl(IOClient client) {
		this.client = client;
	}
	
	public void setChoice(Logon logon, Account account, long id, int choice) throws VoteException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
							
			// set parameters
			Output output = channel.getOutput();
			// Method id 0 is set choice. The handler reads logon, account, id and then choice in
			// this same order.
			output.writeByte((byte)0);  //method id
			LogonIO.write(output, logon); // write logon
			AccountIO.write(output, account); // write account
			output.writeLong(id); // write id
			output.writeInt(choice); // write choice
			
			// close output and flush - this is REQUIRED
			output.close();
			
			// request results from server
			Input input = channel.getInput();
		    // The server answers with a success flag. On false a message string follows and is
		    // raised as a VoteException.
		    if (!input.readBool()) {
		    	throw new VoteException(input.readString());
		    }
			
		} finally {
			// make sure the channel is always closed
			IOUtil.closeResource(channel);
		}
	}
	
	public int getChoice(Logon logon, Account account, long id) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
							
			// set parameters
			Output output = channel.getOutput();
			// Method id 1 is get choice. The reply is a single int.
			output.writeByte((byte)1);  //method id
			LogonIO.write(output, logon); // write logon
			AccountIO.write(output, account); // write account
			output.writeLong(id); // write id
			
			// close output and flush - this is REQUIRED
			output.close();
			
			// request results from server
			Input input = channel.getInput();
			return input.readInt();
			
		} finally {
			// make sure the channel is always closed
			IOUtil.closeResource(channel);
		}
	}
	
	public IntList getChoiceList(Logon logon, Account account, LongList ids) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
							
			// set parameters
			Output output = channel.getOutput();
			// Method id 2 is choice list by account. The reply list is cast to IntList.
			output.writeByte((byte)2);  //method list
			LogonIO.write(output, logon); // write logon
			AccountIO.write(output, account); // write account
			output.writeList(ids); // write ids
			
			// close output and flush - this is REQUIRED
			output.close();
			
			// request results from server
			Input input = channel.getInput();
			return (IntList)input.readList();
			
		} finally {
			// make sure the channel is always closed
			IOUtil.closeResource(channel);
		}
	}
	
	public IntList getChoiceList(Logon logon, AccountList accounts, long id) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
							
			// set parameters
			Output output = channel.getOutput();
			// Method id 3 is choice list by account list.
			output.writeByte((byte)3);  //method list
			LogonIO.write(output, logon); // write logon
			AccountListIO.write(output, accounts); // write accounts
			output.writeLong(id); // write id
			
			// close output and flush - this is REQUIRED
			output.close();
			
			// request results from server
			Input input = channel.getInput();
			return (IntList)input.readList();
			
		} finally {
			// make sure the channel is always closed
			IOUtil.closeResource(channel);
		}
	}
	
	public void clear(Logon logon, long id) throws VoteException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
							
			// set parameters
			Output output = channel.getOutput();
			// Method id 4 is clear. It uses the same success flag and message reply as set choice.
			output.writeByte((byte)4);  //method clear
			LogonIO.write(output, logon); // write logon
			output.writeLong(id); // write id
			
			// close output and flush - this is REQUIRED
			output.close();
			
			// request results from server
			Input input = channel.getInput();
		    if (!input.readBool()) {
		    	throw new VoteException(input.readString());
		    }
			
		} finally {
			// make sure the channel is always closed
			IOUtil.closeResource(channel);
		}
	}
	
	public Vote getVote(Logon logon, long id) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
							
			// set parameters
			Output output = channel.getOutput();
			// Method id 5 is get vote. The reply carries a null flag, so it may decode to null.
			output.writeByte((byte)5);  //method id
			LogonIO.write(output, logon); // write logon
			output.writeLong(id); // write id
			
			// close output and flush - this is REQUIRED
			output.close();
			
			// request results from server
			Input input = channel.getInput();
			return VoteIO.read(input);
			
		} finally {
			// make sure the channel is always closed
			IOUtil.closeResource(channel);
		}
	}
	
	public VoteList getVoteList(Logon logon, LongList ids) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
							
			// set parameters
			Output output = channel.getOutput();
			// Method id 6 is vote list by ids.
			output.writeByte((byte)6);  //method list
			LogonIO.write(output, logon); // write logon
			output.writeList(ids); // write ids
			
			// close output and flush - this is REQUIRED
			output.close();
			
			// request results from server
			Input input = channel.getInput();
			return VoteListIO.read(input);
			
		} finally {
			// make sure the channel is always closed
			IOUtil.closeResource(channel);
		}
	}
	
	public VoteList getVoteList(Logon logon, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
							
			// set parameters
			Output output = channel.getOutput();
			// Method id 7 is the paged vote list. Start goes before limit, and a start of -1 means
			// all votes.
			output.writeByte((byte)7);  //method list
			LogonIO.write(output, logon); // write logon
			output.writeLong(start); // write start
			output.writeLong(limit); // write limit
			
			// close output and flush - this is REQUIRED
			output.close();
			
			// request results from server
			Input input = channel.getInput();
			return VoteListIO.read(input);
			
		} finally {
			// make sure the channel is always closed
			IOUtil.closeResource(channel);
		}
	}
	
	public long getVoteSize(Logon logon) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
							
			// set parameters
			Output output = channel.getOutput();
			// Method id 8 is the vote count. Only the logon is sent.
			output.writeByte((byte)8);  //method id
			LogonIO.write(output, logon); // write logon
			
			// close output and flush - this is REQUIRED
			output.close();
			
			// request results from server
			Input input = channel.getInput();
			return input.readLong();
			
		} finally {
			// make sure the channel is always closed
			IOUtil.closeResource(channel);
		}
	}
	
}
