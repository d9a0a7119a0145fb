package com.elvovex.lib.play.meta.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.meta.control.MetaControl;

import java.io.IOException;

/**
 * The client control for the meta view of the back end.
 */
public class MetaClientControl implements MetaControl {

	private IOClient client;

	
	public MetaClientControl(IOClient client) {
		this.client = client;
	}
	
	/** {@inheritDoc} */
	@Override
	public long getTime() throws IOException {
		IOChannel channel = null;
		try {
			// get some channel
			channel = client.open();
			
			// send request (method 0: get time)
			Output out = channel.getOutput();
			// Request byte 0 selects get-time in MetaHandlerControl; the codes on both sides must
			// stay in sync.
			out.writeByte((byte) 0);
			// Closing the output marks the request complete before the answer is read.
			out.close();
			
			// get answer result
			Input in = channel.getInput();
			long value = in.readLong();
			
			return value;
			
		} finally {
			// The channel is closed on both success and failure.
			IOUtil.closeResource(channel);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Version getVersion() throws IOException {
		IOChannel channel = null;
		try {
			// get some channel
			channel = client.open();
			
			// send request (method 1: get version)
			Output out = channel.getOutput();
			// Request byte 1 selects get-version in MetaHandlerControl.
			out.writeByte((byte) 1);
			out.close();
			
			// get answer result
			Input in = channel.getInput();
			Version value = in.readVersion();
			
			return value;
			
		} finally {
			IOUtil.closeResource(channel);
		}
	}

}
