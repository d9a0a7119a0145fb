/*
 * Converts entry objects to and from the library's Output and Input streams, as EntrySqlDao does
 * for its stored payloads.
 */
package com.elvovex.lib.play.game.store;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;

import java.io.IOException;

public interface EntryCoder {

	public void encodeEntry(Output output, Object entry) throws IOException;
	
	public Object decodeEntry(Input input) throws IOException;
	
}
