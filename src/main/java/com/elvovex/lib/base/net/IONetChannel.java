/*
 * Adapts a NetChannel to IOChannel by wrapping its raw streams in StreamOutput and StreamInput on
 * first request and returning the same wrappers afterwards. close closes both wrappers, then the
 * underlying channel, and drops every reference.
 */
package com.elvovex.lib.base.net;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;

import java.io.IOException;

/**
 * export class IONetChannel makes IO functionality available for producers.
 */
public class IONetChannel implements IOChannel {

	// initialize.
	
	// none.
	
	// functionality.
	
	@Override
	public Output getOutput() throws IOException {
		if (output == null) {
			output = new StreamOutput(channel.getOutputStream());
		}
		return output;
	}

	@Override
	public Input getInput() throws IOException {
		if (input == null) {
			input = new StreamInput(channel.getInputStream());
		}
		return input;
	}
	
	/**
	 * Closes the channel releasing all resources associated with it. Any subsequent reads and/or
	 * writes to this channel are undefined and may or may not fail.
	 */
	public void close() {
		// Wrappers never requested are still null here; the fields are cleared after closing.
		IOUtil.closeResources(output, input);
		output = null;
		input = null;
		channel.close();
		channel = null;
	}
	
	// the internal implementation access.
	
	IONetChannel(NetChannel channel) {
		// The constructor is package-private, so instances come from IONetClient.open.
		this.channel = channel;
	}
	
	private NetChannel channel;
	private Output output = null;
	private Input input = null;

}
