/*
 * Stand-in for the called part of stun4j (not served by any registry): a UDP address, as
 * base.net.disc.STUNLookup uses it.
 */
package net.java.stun4j;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StunAddress {

	private final InetSocketAddress socketAddress;

	/** A remote host and port; the host is looked up here. */
	public StunAddress(String host, int port) {
		this.socketAddress = new InetSocketAddress(host, port);
	}

	/** A port on every local address. */
	public StunAddress(int port) {
		this.socketAddress = new InetSocketAddress(port);
	}

	public StunAddress(InetAddress address, int port) {
		this.socketAddress = new InetSocketAddress(address, port);
	}

	public InetSocketAddress getSocketAddress() {
		return socketAddress;
	}

	@Override
	public String toString() {
		return socketAddress.toString();
	}

}
