/*
 * Serves game requests on the side receiving what GameClientControl sends: the method number picks
 * a call on the wrapped GameControl, request arguments are read and the input closed, then the
 * reply is written and the output closed.
 */
package com.elvovex.lib.play.game.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * The control for games database storage.
 */
public abstract class GameHandlerControl implements IOHandler {

  /** The offset for the method numbering. */
  protected final int offset = 9;
	
  private GameControl control;
  
	public GameHandlerControl(GameControl control) {
		this.control = control;
	}

	/**
	 * Number 0 answers the time, 1 the version and 2 a game; any other number raises a
	 * RuntimeException before anything is written.
	 */
	public void handle(Input input, Output output, int method) throws IOException {
		switch (method) {
			case 0: { // get time
				input.close();
				output.writeLong(this.control.getTime());
				output.close();
				break;
			}
			case 1: { // get version
				input.close();
				output.writeVersion(this.control.getVersion());
				output.close();
				break;
			}
			case 2: { // get game by id
			  // The logon is read before the id, the order GameClientControl writes them.
			  Logon logon = LogonIO.read(input);
        long id = input.readLong();
				input.close();
				GameIO.write(output, this.control.getGame(logon, id));
				output.close();
				break;
			}
			default: {
				throw new RuntimeException("Method not implemented: " + method);
			}
		}
	}
	
}
