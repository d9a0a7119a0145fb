package com.elvovex.lib.base.net;

import java.io.IOException;

/**
 * export interface NetClient provides network functionality to facilitate network traffic. The
 * benefit of using this abstraction layer is to make all sorts of devices capable of network.
 */
public interface NetClient {

	/**
	 * Opens the network representation as client and returns an IO object to write
	 * to and to read from the server.
	 * @return network connector I/O object.
	 */
	public NetChannel open() throws IOException;
	
}
