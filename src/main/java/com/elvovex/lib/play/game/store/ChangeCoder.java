/*
 * Converts change objects to and from the library's Output and Input streams, as ChangeSqlDao does
 * for its stored payloads.
 */
package com.elvovex.lib.play.game.store;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;

import java.io.IOException;

public interface ChangeCoder {

	public void encodeChange(Output output, Object change) throws IOException;
	
	public Object decodeChange(Input input) throws IOException;
	
}
