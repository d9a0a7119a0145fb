/*
 * Serves the server side of the direct-play protocol. It reads a method byte, decodes that
 * method's arguments in the order DirectClientControl writes them, calls the wrapped DirectControl
 * and writes the result. Bytes below 0x10 go to the base handler, while 0x10 to 0x13 map to
 * create, delete, join and disjoin. Each reply is true, or false followed by the ModeException
 * message. Input and output are closed at the end on every path.
 */
package com.elvovex.lib.play.mode.control.impl.direct.impl;

import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.impl.ModeHandlerControl;
import com.elvovex.lib.play.mode.control.impl.direct.DirectControl;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A simple network server.
 * 
 */
public class DirectHandlerControl extends ModeHandlerControl {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private DirectControl control;

	public DirectHandlerControl(DirectControl control) {
		super(control);
		this.control = control;
	}
	
	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			// get method
			int method = input.readByte(); 
			// Codes under 0x10 belong to the base handler, which receives the byte already read.
			if (method < 0x10) {
				handle(input, output, method);
			} else {
				// Rebases the code to an operation index; for example, 0x12 becomes 0x02, the join
				// case.
				method = method - 0x10;
				
				switch (method) { // use method!
				case 0x00: { // create game
					// read params!
					Logon logon = LogonIO.read(input);
					String name = input.readString();
					String password = input.readString();
					Account host = AccountIO.read(input);
					Object world = control.getGameControl().getCoder().decodeWorld(input);
					// The input is closed after all parameters are read and before the control
					// runs. This matches the client, which reads the reply only after closing its
					// output.
					input.close();
		
					// try!
					try {
						// try function!
						control.createGame(logon, name, password, host, world);
						output.writeBool(true);
					} catch (ModeException e) {
						// Only a ModeException becomes a false reply. An IOException from the
						// control falls to the outer catch, and no reply is written.
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}
				case 0x01: { // delete game
					// read params!
					Logon logon = LogonIO.read(input);
					Game game = GameIO.read(input);
					input.close();
		
					// try!
					try {
						// try function!
						control.deleteGame(logon, game);
						output.writeBool(true);
					} catch (ModeException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}
				case 0x02: { // join game
					// read params!
					Logon logon = LogonIO.read(input);
					Game game = GameIO.read(input);
					String password = input.readString();
					Account account = AccountIO.read(input);
					Object option = control.getGameControl().getCoder().decodeOption(input);
					input.close();
		
					// try!
					try {
						// try function!
						control.joinGame(logon, game, password, account, option);
						output.writeBool(true);
					} catch (ModeException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}
				case 0x03: { // disjoin game
					// read params!
					Logon logon = LogonIO.read(input);
					Game game = GameIO.read(input);
					Account account = AccountIO.read(input);
					input.close();
		
					// try!
					try {
						// try function!
						control.disjoinGame(logon, game, account);
						output.writeBool(true);
					} catch (ModeException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}
				// An unknown index throws a RuntimeException, which the outer catch does not take;
				// the finally block still closes both streams.
				default: throw new RuntimeException("Method not implemented: " + method);
				}
			}
		} catch (IOException e) {
			// Read, write and control I/O failures are only logged here, so the caller of handle
			// never sees them.
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			// make sure we close the streams!
			IOUtil.closeResources(input, output);
		}
	}

}
