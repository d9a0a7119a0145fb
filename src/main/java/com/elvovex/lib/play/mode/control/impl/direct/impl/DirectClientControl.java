/*
 * Sends each direct-play call over a fresh channel from the IOClient. A request is one method
 * byte, then the arguments in a fixed order, then a read of the reply. The byte is 0x10 plus an
 * operation index from 0 to 3. The field order of each request must match what
 * DirectHandlerControl reads for that index. World and option objects are encoded by the game
 * control's coder, which must agree with the decoder on the server. A false reply becomes a
 * ModeException carrying the server's message, and the channel is closed in finally.
 */
package com.elvovex.lib.play.mode.control.impl.direct.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.impl.ModeClientControl;
import com.elvovex.lib.play.mode.control.impl.direct.DirectControl;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * A simple network client.
 * 
 */
public class DirectClientControl extends ModeClientControl implements DirectControl {
	
	private IOClient client;
	
	public DirectClientControl(IOClient client, GameControl control) {
		super(client, control);
		this.client = client;
	}
	
	@Override
	public void createGame(Logon logon, String name, String password, Account host, Object world) throws ModeException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();

			// send request!
			output.writeByte((byte) (0x10 + 0x00));
			LogonIO.write(output, logon);
			output.writeString(name);
			output.writeString(password);
			AccountIO.write(output, host);
			getGameControl().getCoder().encodeWorld(output, world);
			// The output is closed before reading, which matches the handler: it reads all
			// parameters and closes its input before writing the reply.
			output.close();
			
			// get result!
			Input input = channel.getInput();
			// The reply is a boolean, and a message string follows only on false, so readString is
			// never called on success.
			if (!input.readBool()) {
				throw new ModeException(input.readString());
			}
		} finally {
			// Runs even when open or a write fails; channel is still null if open itself failed.
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void deleteGame(Logon logon, Game game) throws ModeException, IOException {
		IOChannel channel = null;
		try {
			// send request!
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) (0x10 + 0x01));
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			output.close();
			
			// get result!
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new ModeException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void joinGame(Logon logon, Game game, String password, Account account, Object option) throws ModeException, IOException {
		IOChannel channel = null;
		try {
			// send request!
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) (0x10 + 0x02));
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			output.writeString(password);
			AccountIO.write(output, account);
			// Uses encodeOption, not encodeWorld; the handler decodes this field with decodeOption
			// for index 2.
			getGameControl().getCoder().encodeOption(output, option);
			output.close();
			
			// get result!
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new ModeException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void disjoinGame(Logon logon, Game game, Account account) throws ModeException, IOException {
		IOChannel channel = null;
		try {
			// send request!
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) (0x10 + 0x03));
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			AccountIO.write(output, account);
			output.close();
			
			// get result!
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new ModeException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
}
