/*
 * Asks a remote discovery service which address to use for a logon. Each call opens a fresh
 * channel from the IOClient, writes a method byte and the serialized Logon, and closes the output
 * to end the request. It then reads one string reply, and the channel is closed on every exit
 * path.
 */
package com.elvovex.lib.base.net.disc.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.net.disc.DiscoveryControl;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/** Implementation of a DiscoveryControl using an IOClient for the network communication. */
public class DiscoveryClientControl implements DiscoveryControl {
	
	private IOClient client;
	
	public DiscoveryClientControl(IOClient client) {
		this.client = client;
	}
	
	public String getRemoteAddress(Logon logon) throws IOException {
		IOChannel channel = null;
		try {
			// get the remote server name for the user that wants to logon
			channel = this.client.open();
			Output output = channel.getOutput();
			// Method code 0 comes before the Logon data; it is the only code the handler side
			// dispatches.
			output.writeByte((byte)0);
			LogonIO.write(output, logon);
			output.close();
			Input input = channel.getInput();
			return input.readString();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

}
