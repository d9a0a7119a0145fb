/*
 * Turns a NetClient into an IOClient: each open asks the current client for a new NetChannel and
 * wraps it in a fresh IONetChannel, so channels are independent. setClient replaces the client for
 * later opens only.
 */
package com.elvovex.lib.base.net;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;

import java.io.IOException;

/**
 * export class IONetClient makes a <code>NetClient</code> IO-capable by using
 * an <code>IOChannel</code>.
 */
public class IONetClient implements IOClient {

	/**
	 * Constructor.
	 * @param client is the <code>NetClient</code>.
	 */
	public IONetClient(NetClient client) {
		this.client = client;
	}
	
	public IOChannel open() throws IOException {
		return new IONetChannel(client.open());
	}
	
	/**
	 * @return the underlying <code>NetClient</code>.
	 */
	public NetClient getClient() {
		return client;
	}
	
	/**
	 * @param client the client to set.
	 */
	public void setClient(NetClient client) {
		this.client = client;
	}

	// client to network.
	private NetClient client;

}
