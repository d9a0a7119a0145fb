/*
 * Sends host requests through an IOClient to a remote host handler and turns its replies into
 * results or GameExceptions. Each call opens a fresh channel and writes a one-byte code, the logon
 * and the game. Where needed it adds an advert or report encoded by the coder, then reads a
 * success flag. A false flag is followed by a message that is rethrown as a GameException. The
 * coder must match the handler's, since it also decodes the info reply.
 */
package com.elvovex.lib.play.game.control.impl.host.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameClientControl;
import com.elvovex.lib.play.game.control.impl.host.HostControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.host.HostCoder;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * A host I/O client control that communicates with a host handler, acting as a host control.
 */
public class HostClientControl extends GameClientControl implements HostControl {
	  
	/**
	 * The same client given to the superclass; every host call opens its own channel from it.
	 */
	private IOClient client;
	private HostCoder coder;
	
	public HostClientControl(IOClient ioClient, HostCoder coder) {
		super(ioClient);
		client = ioClient;
		this.coder = coder;		
	}
	
	/**
	 * The coder passed in during construction.
	 */
	@Override
	public HostCoder getCoder() {
		return coder;
	}

	@Override
	public Object getInfo(Logon logon, Game game) throws GameException, IOException {
		Input input;
		Output output;
		
		// connect
		IOChannel channel = null;
		try {
			channel = client.open();
		
			output = channel.getOutput();
			// Host codes start at 9 because the handler sends lower bytes to the basic game
			// methods and subtracts 9 from the rest, so 9 + 0 arrives as case 0.
			output.writeByte((byte) (9 + 0));  // The code to interface with a host.
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			// The request is closed before the reply is read; the handler reads the whole request
			// and closes its input before replying.
			output.close();

			// read response
			input = channel.getInput();
			if (!input.readBool()) {
				throw new GameException(input.readString());
			}		
			return coder.decodeInfo(input);
			
		} finally {
			// Runs on success, on a GameException and on I/O failure, so no opened channel
			// outlives the call.
			IOUtil.closeResource(channel);
		}		
	}

	@Override
	public void publish(Logon logon, Game game, Object advert) throws GameException, IOException {
		Input input;
		Output output;
		
		// connect
		IOChannel channel = null;
		try {
			channel = client.open();
		
			output = channel.getOutput();
			output.writeByte((byte) (9 + 1));  // The code to interface with a host.
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			coder.encodeAdvert(output, advert);
			output.close();

			// read response
			input = channel.getInput();
			if (!input.readBool()) {
				throw new GameException(input.readString());
			}				
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void started(Logon logon, Game game) throws GameException, IOException {
		Input input;
		Output output;
		
		// connect
		IOChannel channel = null;
		try {
			channel = client.open();
		
			output = channel.getOutput();
			output.writeByte((byte) (9 + 2));  // The code to interface with a host.
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			output.close();

			// read response
			input = channel.getInput();
			if (!input.readBool()) {
				throw new GameException(input.readString());
			}		
		} finally {
			IOUtil.closeResource(channel);
		}		
	}

	@Override
	public void report(Logon logon, Game game, Object report) throws GameException, IOException {
		Input input;
		Output output;
		
		// connect
		IOChannel channel = null;
		try {
			channel = client.open();
		
			output = channel.getOutput();
			// Code 12 reaches the handler as case 3, which decodes the report with its own coder.
			output.writeByte((byte) (9 + 3));  // The code to interface with a host.
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			coder.encodeReport(output, report);
			output.close();

			// read response
			input = channel.getInput();
			if (!input.readBool()) {
				throw new GameException(input.readString());
			}		
		} finally {
			IOUtil.closeResource(channel);
		}				
	}	
}
