/*
 * Serves the turn calls sent by TurnClientControl: it reads one method byte, passes codes below 9
 * to the parent's handler and maps codes 9 to 16 onto cases 0 to 7. Each case reads the logon, the
 * game and any extra data in the client's write order, then closes the input. It calls the wrapped
 * TurnControl and writes true plus any encoded result, or false plus the message of a
 * GameException. IOExceptions are logged and not rethrown, and both streams are closed in finally.
 */
package com.elvovex.lib.play.game.control.impl.turn.impl;

import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameHandlerControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turn game control on the server side.
 */
public class TurnHandlerControl extends GameHandlerControl {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

    /**
     * Control that does the actual work; its coder must match the client's coder.
     */
    private TurnControl control;
    
	public TurnHandlerControl(TurnControl control) {
		super(control);
		this.control = control;
	}

	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			//intercept method codes before passing processing on
			int method = input.readByte();
			// Codes 0 to 8 belong to the parent's game calls, so they are handed over with the
			// code already read.
			if (method < 9) {
				handle(input, output, method);
			} else {
				// Shifts the code so that client code 9 becomes case 0 and 10 becomes case 1, up
				// to 16 as case 7.
				method -= 9;
				switch (method) {
				case 0:
				{
		    		Logon user = LogonIO.read(input);
		    		Game game = GameIO.read(input);
		    		// The whole request is read before any output is written, which matches the
		    		// client, which writes its full request before it reads.
		    		input.close();

		    		try {
			    		Object world = control.getWorld(user, game);
			    		output.writeBool(true); // success
			    		// The flag goes out before the world, so the client knows to decode one.
			    		control.getCoder().encodeWorld(output, world);
		    		} catch (GameException e) {
			    		// failed
			    		output.writeBool(false);
			    		// Only a GameException becomes a false reply; an IOException from the
			    		// control reaches the outer catch and is logged instead.
			    		output.writeString(e.getMessage());
		    		}
		    		output.close();
					break;
				}
				case 1:
				{
		    		Logon user = LogonIO.read(input);
		    		Game game = GameIO.read(input);
		    		long index = input.readLong();
		    		input.close();

		    		try {
			    		Object change = control.getChange(user, game, index);
			    		output.writeBool(true); // success
			    		control.getCoder().encodeChange(output, change);
		    		} catch (GameException e) {
			    		// failed
			    		output.writeBool(false);
			    		output.writeString(e.getMessage());
		    		}
		    		output.close();
					break;
				}
				case 2:
				{
		    		Logon user = LogonIO.read(input);
		    		Game game = GameIO.read(input);
		    		long index = input.readLong();
		    		long endIndex = input.readLong();
		    		input.close();

		    		try {
			    		List<Object> changes = control.getChanges(user, game, index, endIndex);
			    		output.writeBool(true); // success
			    		// The size is written first; the client reads it and then decodes that
			    		// many changes.
			    		output.writeInt(changes.size());
			    		for (int i = 0; i < changes.size(); i++) {
			    			control.getCoder().encodeChange(output, changes.get(i));
			    		}
		    		} catch (GameException e) {
			    		// failed
			    		output.writeBool(false);
			    		output.writeString(e.getMessage());
		    		}
		    		output.close();
					break;
				}
				case 3:
				{
		    		Logon user = LogonIO.read(input);
		    		Game game = GameIO.read(input);
		    		// Decoded before the inner try, so a failure while decoding is not turned into
		    		// a false reply.
		    		Object entry = control.getCoder().decodeEntry(input);
		    		input.close();

		    		try {
		    			control.submit(user, game, entry);
		    			// success
			    		output.writeBool(true);
		    		} catch (GameException e) {
			    		// failed
			    		output.writeBool(false);
			    		output.writeString(e.getMessage());
		    		}
		    		output.close();
					break;
				}
				case 4:
				{
		    		Logon user = LogonIO.read(input);
		    		Game game = GameIO.read(input);
		    		input.close();

		    		try {
		    			control.reset(user, game);
		    			// success
			    		output.writeBool(true);
		    		} catch (GameException e) {
			    		// failed
			    		output.writeBool(false);
			    		output.writeString(e.getMessage());
		    		}
		    		output.close();
					break;
				}
				case 5:
				{
		    		Logon user = LogonIO.read(input);
		    		Game game = GameIO.read(input);
		    		// Read with decodeCommand, matching the client's encodeCommand.
		    		Object command = control.getCoder().decodeCommand(input);
		    		input.close();

		    		try {
		    			control.command(user, game, command);
		    			// success
			    		output.writeBool(true);
		    		} catch (GameException e) {
			    		// failed
			    		output.writeBool(false);
			    		output.writeString(e.getMessage());
		    		}
		    		output.close();
					break;
				}
				case 6:
				{
		    		Logon user = LogonIO.read(input);
		    		Game game = GameIO.read(input);
		    		input.close();

		    		try {
		    			control.start(user, game);
		    			// success
			    		output.writeBool(true);
		    		} catch (GameException e) {
			    		// failed
			    		output.writeBool(false);
			    		output.writeString(e.getMessage());
		    		}
		    		output.close();
					break;
				}
				case 7:
				{
		    		Logon user = LogonIO.read(input);
		    		Game game = GameIO.read(input);
		    		input.close();

		    		try {
		    			control.update(user, game);
		    			// success
			    		output.writeBool(true);
		    		} catch (GameException e) {
			    		// failed
			    		output.writeBool(false);
			    		output.writeString(e.getMessage());
		    		}
		    		output.close();
					break;
				}
				// An unknown code throws a RuntimeException, which the IOException catch does not
				// take; the finally block still closes both streams.
				default: throw new RuntimeException("Method not implemented: " + method);
				}
			}
		} catch (IOException e) {
			// the client may have canceled and/or we have no connection
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			// close streams
			IOUtil.closeResources(input, output);
		}
	}

}
