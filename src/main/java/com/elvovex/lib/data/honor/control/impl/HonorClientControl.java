/*
 * Implements HonorControl as a client. Each call opens a new channel from the IOClient, writes a
 * one-byte operation code, the logon and the call's arguments, closes the output, and then reads
 * the reply from the same channel. Codes 0 to 11 match the switch in HonorHandlerControl, and
 * arguments must be written in exactly the order the handler reads them. Mutating calls first read
 * a success flag; on false the following string is thrown as a HonorException, and create calls
 * read the new id after a true flag. Queries read their result directly, with no flag, and every
 * call closes the channel in a finally block.
 */
package com.elvovex.lib.data.honor.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.honor.control.HonorControl;
import com.elvovex.lib.data.honor.control.HonorException;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.AwardList;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.data.honor.transfer.AwardIO;
import com.elvovex.lib.data.honor.transfer.AwardListIO;
import com.elvovex.lib.data.honor.transfer.RewardIO;
import com.elvovex.lib.data.honor.transfer.RewardListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * Generic IOControl Client that works with any transport.
 */
public class HonorClientControl implements HonorControl {

	/**
	 * Source of channels; each method opens its own, so no connection state is shared between
	 * calls.
	 */
	private IOClient client;
	
	public HonorClientControl(IOClient client) {
		this.client = client;
	}

	@Override
	public void createAward(Logon logon, Award award) throws HonorException, IOException {
		// Declared outside the try so the finally block can reach it; it is still null there if
		// client.open() throws.
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Code 0 selects the createAward case in HonorHandlerControl; changing a code here
			// means changing the matching handler case too.
			output.writeByte((byte) 0);
			LogonIO.write(output, logon);
			AwardIO.write(output, award);
			// Closing the output ends the request before the reply is read; the handler reads all
			// arguments and closes its input before it writes anything back.
			output.close();
			
			// response
			Input input = channel.getInput();
			// The handler writes false followed by the message when the wrapped control throws
			// HonorException, so that message is rethrown here unchanged.
			if (!input.readBool()) {
				throw new HonorException(input.readString());
			}
			// The id follows only a true flag and is stored on the caller's award, so the passed
			// object ends up carrying the id the server reported.
			award.setId( input.readLong() );
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void updateAward(Logon logon, Award award) throws HonorException, IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Code 1 replies with the flag alone; no id follows.
			output.writeByte((byte) 1);
			LogonIO.write(output, logon);
			AwardIO.write(output, award);
			output.close();
			
			// response
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new HonorException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}		
	}

	@Override
	public void removeAward(Logon logon, Award award) throws HonorException, IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Code 2; when the server side is a HonorLocalControl, removal is refused while
			// rewards still reference the award, and that refusal arrives here as a
			// HonorException.
			output.writeByte((byte) 2);
			LogonIO.write(output, logon);
			AwardIO.write(output, award);
			output.close();
			
			// response
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new HonorException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}				
	}

	@Override
	public AwardList getAwardList(Logon logon, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Code 3: start and then limit follow the logon as two longs. The reply has no success
			// flag and is decoded directly as an award list.
			output.writeByte((byte) 3); 
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			
			// response
			Input input = channel.getInput();
			return AwardListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}				
	}

	@Override
	public long getAwardSize(Logon logon) throws IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Code 4 replies with the count as a single long.
			output.writeByte((byte) 4); 
			LogonIO.write(output, logon);
			output.close();
			
			// response
			Input input = channel.getInput();
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}				
	}

	@Override
	public void createReward(Logon logon, Reward reward) throws HonorException, IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Code 5 mirrors createAward for rewards, including storing the returned id on the
			// passed reward.
			output.writeByte((byte) 5);
			LogonIO.write(output, logon);
			RewardIO.write(output, reward);
			output.close();
			
			// response
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new HonorException(input.readString());
			}
			reward.setId( input.readLong() );
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void updateReward(Logon logon, Reward reward) throws HonorException, IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			output.writeByte((byte) 6);
			LogonIO.write(output, logon);
			RewardIO.write(output, reward);
			output.close();
			
			// response
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new HonorException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void removeReward(Logon logon, Reward reward) throws HonorException, IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			output.writeByte((byte) 7);
			LogonIO.write(output, logon);
			RewardIO.write(output, reward);
			output.close();
			
			// response
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new HonorException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public RewardList getRewardList(Logon logon, Account account, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Code 8 lists the rewards of one account; the account is written before the two
			// paging values.
			output.writeByte((byte) 8);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			
			// response
			Input input = channel.getInput();
			return RewardListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public long getRewardSize(Logon logon, Account account) throws IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Code 9 counts the rewards of one account and replies with a single long.
			output.writeByte((byte) 9);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();
			
			// response
			Input input = channel.getInput();
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public RewardList getRewardList(Logon logon, Award award, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Code 10 serves the overload keyed by award; it needs its own code because the
			// handler cannot tell it from the account overload (code 8) by name.
			output.writeByte((byte) 10);
			LogonIO.write(output, logon);
			AwardIO.write(output, award);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			
			// response
			Input input = channel.getInput();
			return RewardListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public long getRewardSize(Logon logon, Award award) throws IOException {
		IOChannel channel = null;
		try {
			// channel
			channel = client.open();

			// request
			Output output = channel.getOutput();
			// Code 11 counts the rewards of one award.
			output.writeByte((byte) 11);
			LogonIO.write(output, logon);
			AwardIO.write(output, award);
			output.close();
			
			// response
			Input input = channel.getInput();
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

}
