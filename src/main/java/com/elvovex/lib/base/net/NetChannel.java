package com.elvovex.lib.base.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * export interface NetChannel is a network connection. A network client will
 * return an implementation to allow IO with a server.
 */
public interface NetChannel {
		
	/**
	 * Returns an output stream for sending data to the producer.
	 */
	public OutputStream getOutputStream() throws IOException;

	/**
	 * Returns an input stream for receiving data from the producer.
	 */
	public InputStream getInputStream() throws IOException;
	
	/**
	 * Closes the channel releasing all resources associated with it. Any subsequent reads and/or
	 * writes to this channel are undefined and may or may not fail.
	 */
	public void close();

}
