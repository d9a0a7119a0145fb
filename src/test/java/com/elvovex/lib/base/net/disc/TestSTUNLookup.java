/*
 * Tests STUNLookup against a STUN responder running on a loopback UDP socket in its own thread.
 * One test gives a list whose first entry cannot answer, so the lookup has to move on to the
 * working one. The other gives an empty list and expects STUNException. freePort is a helper that
 * other discovery tests use as well.
 */
package com.elvovex.lib.base.net.disc;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Assert;
import org.junit.Test;

import stun.STUNResponder;

public class TestSTUNLookup {

	/**
	 * A server that fails is logged and the next one in the list is asked; the result is the
	 * address that the loopback STUN responder saw the request come from.
	 */
	@Test
	public void testLookup() throws Exception {
		// try-with-resources closes the responder's socket after the test, which ends its use by
		// the thread.
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			new Thread(new STUNResponder(server)).start();
			int localPort = freePort();

			STUNResult result = STUNLookup.performSTUNLookup(
					new String[] {"127.0.0.1:0", "127.0.0.1:" + server.getLocalPort()}, localPort);
			Assert.assertEquals("127.0.0.1", result.getPublicIP());
			// On loopback there is no address translation, so the mapped port equals the local
			// port the lookup bound.
			Assert.assertEquals(localPort, result.getPublicPort());
			// the port is free again for the next lookup
			new DatagramSocket(localPort).close();
		}
	}

	/** With no server left to ask the lookup fails. */
	@Test(expected = STUNException.class)
	public void testNoServer() throws Exception {
		STUNLookup.performSTUNLookup(new String[0], freePort());
	}

	/**
	 * Binds UDP port 0 to get a free port number and closes the socket right away, so the caller
	 * can bind that number itself.
	 */
	static int freePort() throws Exception {
		try (DatagramSocket free = new DatagramSocket(0)) {
			return free.getLocalPort();
		}
	}

}
