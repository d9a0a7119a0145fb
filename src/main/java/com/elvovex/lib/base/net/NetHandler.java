package com.elvovex.lib.base.net;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * export interface NetHandler is a handler interface implemented to process
 * incoming request at a network connector <code>NetConnector</code>.
 */
public interface NetHandler {
		
	/**
	 * Processes an incoming connection from a <code>NetConnector</code>. The handler
	 * is receiving a new thread. Note that the handler is to close the provided
	 * input and output stream.
	 * @param input is the input stream of client data.
	 * @param output is the output stream for returning data to the client.
	 * @exception NetException is thrown if last minute signals are sent back to the client.
	 */
	public void handle(InputStream input, OutputStream output) throws NetException;

}
