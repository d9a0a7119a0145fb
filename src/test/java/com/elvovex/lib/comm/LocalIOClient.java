/*
 * Lets a client control talk to a handler control without a network. Each open() yields a channel
 * with a fresh request buffer. The first getInput() runs the handler once on everything written so
 * far and caches the reply. close() releases nothing.
 */
package com.elvovex.lib.comm;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.ByteArrayInput;
import com.elvovex.lib.base.io.impl.ByteArrayOutput;

import java.io.IOException;

/**
 * Test helper: joins a client control to a handler control in memory. The request written to a
 * channel is handed to the handler when the client asks for the answer.
 */
public class LocalIOClient implements IOClient {

	private final IOHandler handler;

	public LocalIOClient(IOHandler handler) {
		this.handler = handler;
	}

	@Override
	public IOChannel open() {
		final ByteArrayOutput request = new ByteArrayOutput();
		return new IOChannel() {
			private Input answer;

			@Override
			public Output getOutput() {
				return request;
			}

			@Override
			public Input getInput() throws IOException {
				// Bytes written to the output after the first getInput() never reach the handler,
				// so the request must be complete before the answer is read.
				if (answer == null) {
					ByteArrayOutput reply = new ByteArrayOutput();
					handler.handle(new ByteArrayInput(request.toByteArray()), reply);
					answer = new ByteArrayInput(reply.toByteArray());
				}
				return answer;
			}

			@Override
			public void close() {
			}
		};
	}

}
