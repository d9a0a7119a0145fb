package com.elvovex.lib.base.io;

import java.io.IOException;

/**
 * Channel owns the streams it hands out; close releases all of them.
 */
public interface IOChannel {
	
	/**
	 * Get the input to read from.
	 */
	public Input getInput() throws IOException;

	/**
	 * Get the output to write to.
	 */
	public Output getOutput() throws IOException;
	
	/**
	 * Closes the channel and all streams obtained.
	 */
	public void close();

	
}
