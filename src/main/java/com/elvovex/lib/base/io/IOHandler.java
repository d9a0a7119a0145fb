/*
 * Callback that handles one exchange, reading from an Input and writing to an Output.
 */
package com.elvovex.lib.base.io;

import java.io.IOException;

public interface IOHandler {

	public void handle(Input input, Output output) throws IOException;
	
}
