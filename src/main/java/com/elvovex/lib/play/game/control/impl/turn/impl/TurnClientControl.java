/*
 * Sends each turn-game call to a server as one request over a new channel from the IOClient, then
 * turns the reply into a result or a GameException. Every method writes a method byte, the logon
 * and the game, then any call-specific data, and closes the output. It then reads a success flag:
 * on false the next string becomes the exception message, on true the coder decodes any payload.
 * The method bytes are 9 plus the case number that TurnHandlerControl picks after subtracting 9,
 * so codes below 9 stay with the parent's game calls. The channel is closed in finally whether the
 * call succeeds or fails.
 */
package com.elvovex.lib.play.game.control.impl.turn.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameClientControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.turn.TurnCoder;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turn game control on the client side.
 */
public class TurnClientControl extends GameClientControl implements TurnControl {

    /**
     * Source of a new channel for every call; the same client is also given to the parent class.
     */
    private IOClient client;
    /**
     * Encodes entries and commands and decodes worlds and changes; it must match the coder used on
     * the handler side, or the byte streams will be read out of step.
     */
    private TurnCoder coder;

    public TurnClientControl(IOClient client, TurnCoder coder) {
        super(client);
        this.client = client;
        this.coder = coder;
    }

    @Override
    public TurnCoder getCoder() {
        return coder;
    }

    @Override
    public Object getWorld(Logon logon, Game game) throws GameException, IOException {
    	IOChannel channel = null;
    	try {
    		// get turn methods start after game methods
			final byte METHOD = 9 + 0;
			
			// open channel
			channel = client.open();
			
			// write out request
			Output output = channel.getOutput();
			// Code 9 selects case 0 in TurnHandlerControl, which answers with getWorld; the
			// handler reads the logon, then the game, so the writes must keep this order.
			output.writeByte(METHOD);
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			// The full request is written and the output closed before any response is read; the
			// handler likewise reads the whole request before it writes.
			output.close();
			
			// read in response
			Input input = channel.getInput();
			// The server writes true followed by the encoded world, or false followed by a message
			// string, so this flag decides what is read next.
			boolean isSuccess = input.readBool();
			if (!isSuccess) {
				throw new GameException(input.readString());
			} else {
	            return coder.decodeWorld(input);
			}
    	} finally {
    		IOUtil.closeResource(channel);
    	}
    }

    @Override
    public Object getChange(Logon logon, Game game, long index) throws GameException, IOException {
    	IOChannel channel = null;
    	try {
    		// get turn methods start after game methods
			final byte METHOD = 9 + 1;
			
			// open channel
			channel = client.open();
			
			// write out request
			Output output = channel.getOutput();
			// Code 10 selects case 1 in the handler.
			output.writeByte(METHOD);
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			// The handler reads this long right after the game as the change index.
			output.writeLong(index);
			output.close();
			
			// read in response
			Input input = channel.getInput();
			boolean isSuccess = input.readBool();
			if (!isSuccess) {
				throw new GameException(input.readString());
			} else {
	            return coder.decodeChange(input);
			}
    	} finally {
    		IOUtil.closeResource(channel);
    	}
    }

    @Override
    public List<Object> getChanges(Logon logon, Game game, long index, long endIndex) throws GameException, IOException {
    	IOChannel channel = null;
    	try {
    		// get turn methods start after game methods
			final byte METHOD = 9 + 2;
			
			// open channel
			channel = client.open();
			
			// write out request
			Output output = channel.getOutput();
			// Code 11 selects case 2 in the handler.
			output.writeByte(METHOD);
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			// The handler reads index first and then endIndex, both right after the game.
			output.writeLong(index);
			output.writeLong(endIndex); // exclusive upper end
			output.close();
			
			// read in response
			Input input = channel.getInput();
			boolean isSuccess = input.readBool();
			if (!isSuccess) {
				throw new GameException(input.readString());
			} else {
				// The server writes the list size before the changes, so a size of 0 gives an
				// empty list and a size of 3 decodes exactly three changes in the order sent.
				int size = input.readInt();
				List<Object> changes = new ArrayList<Object>();
				for (int i = 0; i < size; i++) {
		            changes.add(coder.decodeChange(input));
				}
	            return changes;
			}
    	} finally {
    		IOUtil.closeResource(channel);
    	}
    }
    
    @Override
    public void submit(Logon logon, Game game, Object entry) throws GameException, IOException {
    	IOChannel channel = null;
    	try {
    		// get turn methods start after game methods
			final byte METHOD = 9 + 3;
			
			// open channel
			channel = client.open();
			
			// write out request
			Output output = channel.getOutput();
			// Code 12 selects case 3 in the handler.
			output.writeByte(METHOD);
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			// Encoded with the coder's encodeEntry; the handler decodes it with decodeEntry at the
			// same point in the stream.
			coder.encodeEntry(output, entry);
			output.close();
			
			// read in response
			Input input = channel.getInput();
			// On success only the flag comes back, so nothing more is read.
			boolean isSuccess = input.readBool();
			if (!isSuccess) {
				throw new GameException(input.readString());
			}
    	} finally {
    		IOUtil.closeResource(channel);
    	}
    }

    @Override
    public void reset(Logon logon, Game game) throws GameException, IOException {
    	IOChannel channel = null;
    	try {
    		// get turn methods start after game methods
			final byte METHOD = 9 + 4;
			
			// open channel
			channel = client.open();
			
			// write out request
			Output output = channel.getOutput();
			// Code 13 selects case 4, reset, in the handler.
			output.writeByte(METHOD);
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			output.close();
			
			// read in response
			Input input = channel.getInput();
			boolean isSuccess = input.readBool();
			if (!isSuccess) {
				throw new GameException(input.readString());
			}
    	} finally {
    		IOUtil.closeResource(channel);
    	}
    }

    @Override
    public void command(Logon logon, Game game, Object command) throws GameException, IOException {
    	IOChannel channel = null;
    	try {
    		// get turn methods start after game methods
			final byte METHOD = 9 + 5;
			
			// open channel
			channel = client.open();
			
			// write out request
			Output output = channel.getOutput();
			// Code 14 selects case 5 in the handler.
			output.writeByte(METHOD);
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			// Encoded with encodeCommand and read back by decodeCommand in the handler's case 5.
			coder.encodeCommand(output, command);
			output.close();
			
			// read in response
			Input input = channel.getInput();
			boolean isSuccess = input.readBool();
			if (!isSuccess) {
				throw new GameException(input.readString());
			}
    	} finally {
    		IOUtil.closeResource(channel);
    	}
    }

    @Override
    public void start(Logon logon, Game game) throws GameException, IOException {
    	IOChannel channel = null;
    	try {
    		// get turn methods start after game methods
			final byte METHOD = 9 + 6;
			
			// open channel
			channel = client.open();
			
			// write out request
			Output output = channel.getOutput();
			// Code 15 selects case 6, start, in the handler.
			output.writeByte(METHOD);
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			output.close();
			
			// read in response
			Input input = channel.getInput();
			boolean isSuccess = input.readBool();
			if (!isSuccess) {
				throw new GameException(input.readString());
			}
    	} finally {
    		IOUtil.closeResource(channel);
    	}
    }
    
    @Override
    public void update(Logon logon, Game game) throws GameException, IOException {
    	IOChannel channel = null;
    	try {
    		// get turn methods start after game methods
			final byte METHOD = 9 + 7;
			
			// open channel
			channel = client.open();
			
			// write out request
			Output output = channel.getOutput();
			// Code 16 selects case 7, update, in the handler; this is the highest code the handler
			// accepts.
			output.writeByte(METHOD);
			LogonIO.write(output, logon);
			GameIO.write(output, game);
			output.close();
			
			// read in response
			Input input = channel.getInput();
			boolean isSuccess = input.readBool();
			if (!isSuccess) {
				throw new GameException(input.readString());
			}
    	} finally {
    		IOUtil.closeResource(channel);
    	}
    }
    
}
