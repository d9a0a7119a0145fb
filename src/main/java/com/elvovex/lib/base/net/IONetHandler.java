/*
 * Server-side bridge: a NetHandler call with raw streams is passed on to an IOHandler as
 * StreamInput and StreamOutput, and an IOException from it is rethrown as NetException. setHandler
 * swaps the IOHandler used by later calls.
 */
package com.elvovex.lib.base.net;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * export class IONetHandler is able to connect from a <code>NetHandler</code> to
 * an <code>IOHandler</code>.
 */
public class IONetHandler implements NetHandler {

	/**
	 * Constructor.
	 * @param handler is the <code>IOHandler</code> to listen to.
	 */
	public IONetHandler(IOHandler handler) {
		this.handler = handler;
	}

	@Override
	public void handle(InputStream inputStream, OutputStream outputStream)
			throws NetException {

		try {
			// Closing the streams is left to the IOHandler, as the test handlers do in their
			// finally blocks; runtime exceptions pass through unwrapped.
			handler.handle(new StreamInput(inputStream), new StreamOutput(outputStream));

		} catch (IOException e) {
			throw new NetException(e);
		}
	}
	
	/**
	 * @return the <code>IOHandler</code> used for handling of incoming traffic.
	 */
	public IOHandler getHandler() {
		return handler;
	}
	
	/**
	 * @param handler is the <code>IOHandler</code> used for handling of incoming traffic.
	 */
	public void setHandler(IOHandler handler) {
		this.handler = handler;
	}

	// the internal implementation access.
	
	private IOHandler handler;

}
