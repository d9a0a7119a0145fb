/*
 * Converts a game's world object to and from the library's Output and Input streams.
 */
package com.elvovex.lib.play.game.store;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;

import java.io.IOException;

public interface WorldCoder {

	public void encodeWorld(Output output, Object world) throws IOException;
	
	public Object decodeWorld(Input input) throws IOException;
	
}
