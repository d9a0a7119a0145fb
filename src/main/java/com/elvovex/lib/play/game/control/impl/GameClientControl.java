package com.elvovex.lib.play.game.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * The managing control and centralized storage of the games database.
 */
public abstract class GameClientControl implements GameControl {

	/** The offset for the method numbering. */
	static final int OFFSET = 9;
	/**
	 * Method numbers on the wire start at 0 for this control; the offset marks where numbering for
	 * calls beyond these three would continue.
	 */
	protected final int offset = GameClientControl.OFFSET;
	
	private IOClient client;

	public GameClientControl(IOClient client) {
		this.client = client;
	}

	@Override
	public long getTime() throws IOException {
		IOChannel channel = null; 
		try {
			// open connection:
			channel = client.open();
			
			// write out the request:
			Output output = channel.getOutput();
			// Method 0 must match case 0 in GameHandlerControl; closing the output sends the
			// request before the reply is read.
			output.writeByte((byte)(0)); // method
			output.close();
			
			// read back the response:
			Input input = channel.getInput();
			return input.readLong();
			
		} finally {
			// Runs on success and on failure, so the channel is released even when reading the
			// reply throws.
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public Version getVersion() throws IOException {
		IOChannel channel = null; 
		try {
			// open connection:
			channel = client.open();
			
			// write out the request:
			Output output = channel.getOutput();
			// Method 1 pairs with case 1 in the handler, which answers with a version.
			output.writeByte((byte)(1)); // method
			output.close();
			
			// read back the response:
			Input input = channel.getInput();
			return input.readVersion();
			
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public Game getGame(Logon logon, long id) throws IOException {
		IOChannel channel = null;
		try {
			// open connection:
			channel = client.open();
			
			// write out the request:
			Output output = channel.getOutput();
			// Request layout is method byte, logon, then game id; the handler's case 2 reads them
			// back in that same order.
			output.writeByte((byte)(2)); // method
			LogonIO.write(output, logon);
			output.writeLong(id); // game id
			output.close();

			// read back response:
			Input input = channel.getInput();
			return GameIO.read(input);
			
		} finally {
			IOUtil.closeResource(channel);
		}
	}


}
